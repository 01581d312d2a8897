// Stand-in for the carrier's REST backend, for tests and the README's start command.
// This file: the state's data types, read by Gson from stubs/backend/seed.json and changed by State.
// Dates are "yyyy-MM-dd"; in the seed file a date may also be written "+N" or "-N" (days from today).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The data types of the stand-in's state. Public fields, so tests can read and change them. */
public final class Model {

    private Model() {
    }

    /** The whole seed file. */
    public static final class Seed {
        public List<Account> accounts = new ArrayList<>();
        public List<Item> tariffs = new ArrayList<>();
        public List<Item> tariffOptions = new ArrayList<>();
        public List<Voucher> vouchers = new ArrayList<>();
        /** The account that the encrypted login (a body this stand-in cannot read) signs in. */
        public String encryptedLoginMsisdn;
        public Map<String, Boolean> featureFlags = new LinkedHashMap<>();
        public Map<String, List<String>> footnotes = new LinkedHashMap<>();
        public Chat chat = new Chat();
        /** The brand's migration notice (sunset); answered only while active. */
        public Migration migration = new Migration();
        public List<Integer> allowedAmounts = new ArrayList<>();
        /** Bank code (IBAN digits 5 to 12) to bank, for BIC and bank name. */
        public Map<String, Bank> banks = new LinkedHashMap<>();
        public String creditorId = "";
        public String brandCode = "main";
        /** Balance-driven auto top-up: below threshold, the balance is raised by amount. */
        public double autoTopupThreshold = 5;
        public int autoTopupAmount = 15;
        /** Lifetime of an access token; 0 means it never runs out by itself. */
        public int accessTokenTtlSeconds = 3600;
    }

    /** A tariff or a tariff option of the catalogue. */
    public static final class Item {
        public String id;
        public String title;
        public String subtitle = "";
        public Price price;
        public String billingPeriod;
        public int cycleDays = 28;
        public String cycleDescription;
        /** Short feature lines (lists and cards). */
        public List<String> features = new ArrayList<>();
        /** Feature name to description (tariff detail screen). */
        public Map<String, String> details = new LinkedHashMap<>();
        public List<String> footnoteParagraphs = new ArrayList<>();
        public Integer footnoteId;
        /** "smart", "5g", "5g_ready". */
        public List<String> tags = new ArrayList<>();
        /** Data volume as shown on smart tariffs, e.g. {value: 8, unit: "GB"}. */
        public Volume data;
        public boolean isRecommended;
        public boolean requiresEmail;
        public boolean requiresBankData;
        public boolean comfortPaymentAvailable;
        /** An option that starts with the next cycle instead of at once. */
        public boolean startsPending;
        public int dataVolumeMb;
        public int inclusiveUnits;
        public String pipUrl;
        public String bookingButtonLabel;
        public String appTariffImagePath;

        double priceValue() {
            return price == null ? 0 : price.value;
        }
    }

    public static final class Price {
        public double value;
        public String period;
    }

    public static final class Volume {
        public double value;
        public String unit;
    }

    public static final class Bank {
        public String bic;
        public String name;
    }

    public static final class Account {
        public String msisdn;
        public String password;
        public String name;
        public String street;
        public String city;
        public double balance;
        public String tariffId;
        public String tariffSince;
        public String cycleEndDate;
        public int dataUsedMb;
        public int unitsUsed;
        public List<Booked> activeOptions = new ArrayList<>();
        public List<Booked> pendingOptions = new ArrayList<>();
        /** Option ids offered to this account (bookable content's tariffOptionOffers). */
        public List<String> optionOffers = new ArrayList<>();
        /** Option ids shown as quota upgrades on home. */
        public List<String> upgradeOptions = new ArrayList<>();
        public String pendingTariffId;
        public String pendingTariffDate;
        public BankData bankData;
        public boolean comfortPayment;
        public boolean mandateInVerification;
        public AutoTopup autoTopup;
        public String email;
        /** none, unverified, pending, verified. */
        public String emailStatus = "none";
        public int verificationMailsSent;
        public boolean weakPassword;
        /** An error code that every login of this account answers, e.g. login_verification_pending. */
        public String loginError;
        /** Set while a replacement SIM waits for activation with this code. */
        public String replacementSimCode;
        public boolean lteCapable = true;
        public boolean showDataUsagePrediction = true;
        public boolean tariffSwitchCustomerCareNotice;
        public SpinWheel spinWheel;
        public List<Campaign> campaigns = new ArrayList<>();
        /** What happened to the account (top-ups, bookings), newest last. */
        public List<String> history = new ArrayList<>();
    }

    /** A booked tariff option. */
    public static final class Booked {
        public String id;
        public String activationDate;
        public String endDate;
        public String offerId;
        public int dataLeftMb;
    }

    public static final class BankData {
        public String accountOwner;
        /** IBAN. */
        public String accountId;
        /** BIC. */
        public String bankId;
        public String bankName;
        public String mandateReference;
    }

    public static final class AutoTopup {
        public String type;
        public String time;
        public String amount;
    }

    public static final class SpinWheel {
        public boolean eligibility;
        public int tariffData;
    }

    /** A campaign: served as Attractify action and as the app's campaign overlay. */
    public static final class Campaign {
        public String id;
        public String type = "overlay";
        public List<String> tags = new ArrayList<>();
        public String title;
        public String text;
        public String image;
        public String acceptButton;
        public String cancelButton;
        public String successMessage;
        public String errorMessage = "";
        /** Accepting books this option. */
        public String bookOptionId;
        public int maxDisplays;
        public int displayCount;
        /** accept, decline or hide once the user answered; the campaign is then no longer served. */
        public String answer;
    }

    public static final class Voucher {
        public String code;
        public double value;
        public String usedBy;
    }

    public static final class Migration {
        public boolean active;
        public String image;
        public String headline = "";
        public String body = "";
        public Link portalLink = new Link();
        public List<Link> primaryButton = new ArrayList<>();
        public List<Link> secondaryButton = new ArrayList<>();
    }

    /** A button or link of the migration notice: its label and the page it opens. */
    public static final class Link {
        public String text = "";
        public String url = "";
    }

    public static final class Chat {
        public boolean active = true;
        public int capacity = 5;
        public boolean isInBusinessTime = true;
        public int queueSize;
    }
}

// Stand-in for the carrier's REST backend, for tests and the README's start command.
// This file: the in-memory state, seeded from stubs/backend/seed.json, with its sessions and the
// rules that change it (charging, booking, switching). Tests may use the public methods; every
// call that changes or reads the state holds the state's lock, as the request handlers do.
package backend;

import backend.Http.ApiError;
import backend.Model.Account;
import backend.Model.Booked;
import backend.Model.Item;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in's state. */
public final class State {

    /** A signed-in session: one account, its current access token and its refresh token. */
    public static final class Session {
        public final String msisdn;
        public final String refreshToken;
        public String accessToken;
        /** Epoch millis after which the access token is expired; 0 means never. */
        public long expiresAt;
        public String webAccessToken;
        public String campaignToken;

        Session(String msisdn, String refreshToken) {
            this.msisdn = msisdn;
            this.refreshToken = refreshToken;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Path seedFile;
    Model.Seed seed;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> byAccessToken = new HashMap<>();
    private final Map<String, Session> byRefreshToken = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    /** Attractify identify calls, as "identify 0176…". */
    final List<String> events = new ArrayList<>();
    boolean maintenance;
    /** While on, the stand-in drops every connection but its own stand-in/ calls (the device is offline). */
    volatile boolean offline;
    String encryptedLoginMsisdn;
    private int serial;

    State(Path seedFile) {
        this.seedFile = seedFile;
        reset();
    }

    // ---- hooks for tests ------------------------------------------------------------------------

    /** Reloads the seed file: accounts, vouchers, catalogue; drops every session and log. */
    public synchronized void reset() {
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = Http.GSON.fromJson(reader, Model.Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed file " + seedFile.toAbsolutePath(), e);
        }
        accounts.clear();
        for (Account a : seed.accounts) {
            a.msisdn = normalize(a.msisdn);
            a.tariffSince = day(a.tariffSince);
            a.cycleEndDate = day(a.cycleEndDate);
            a.pendingTariffDate = day(a.pendingTariffDate);
            for (Booked b : a.activeOptions) {
                resolve(b, option(b.id));
            }
            for (Booked b : a.pendingOptions) {
                resolve(b, option(b.id));
            }
            accounts.put(a.msisdn, a);
        }
        encryptedLoginMsisdn = normalize(seed.encryptedLoginMsisdn);
        byAccessToken.clear();
        byRefreshToken.clear();
        requests.clear();
        events.clear();
        maintenance = false;
        offline = false;
    }

    /** The account with this number (any common German spelling), or null. Live object. */
    public synchronized Account account(String msisdn) {
        return accounts.get(normalize(msisdn));
    }

    /** Every request so far, as "GET /api/home", oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** While on, every call under /api/ answers 503 (maintenance). */
    public synchronized void setMaintenance(boolean on) {
        maintenance = on;
    }

    /** Opens or closes the chat (its business hours): chat?action=STATUS answers status true or false. */
    public synchronized void setChatOpen(boolean open) {
        seed.chat.isInBusinessTime = open;
    }

    /** Shows or withdraws the brand's migration notice (GET /api/sunset). */
    public synchronized void setMigrationNotice(boolean active) {
        seed.migration.active = active;
    }

    /** Which account the encrypted login signs in; null makes it answer invalid credentials. */
    public synchronized void setEncryptedLoginMsisdn(String msisdn) {
        encryptedLoginMsisdn = msisdn == null ? null : normalize(msisdn);
    }

    /** Makes this access token expired (401 token_expired); its refresh token stays valid. */
    public synchronized void expireToken(String accessToken) {
        Session session = byAccessToken.get(accessToken);
        if (session != null) {
            session.expiresAt = 1;
        }
    }

    /** Makes every access token of the account expired; refresh tokens stay valid. */
    public synchronized void expireTokens(String msisdn) {
        String number = normalize(msisdn);
        byAccessToken.values().stream().filter(s -> s.msisdn.equals(number)).forEach(s -> s.expiresAt = 1);
    }

    /** Ends every session of the account: its access and refresh tokens answer 401 from now on. */
    public synchronized void endSessions(String msisdn) {
        String number = normalize(msisdn);
        byAccessToken.values().removeIf(s -> s.msisdn.equals(number));
        byRefreshToken.values().removeIf(s -> s.msisdn.equals(number));
    }

    /** The user followed the link in the verification mail. */
    public synchronized void verifyEmail(String msisdn) {
        account(msisdn).emailStatus = "verified";
    }

    /**
     * Starts the account's next cycle: a pending tariff becomes active, pending options start,
     * ended options go, usage counters restart and the tariff's price is charged (when the
     * balance, or comfort payment, allows).
     */
    public synchronized void startNewCycle(String msisdn) {
        Account a = account(msisdn);
        String start = a.cycleEndDate == null ? today() : a.cycleEndDate;
        if (a.pendingTariffId != null) {
            a.tariffId = a.pendingTariffId;
            a.tariffSince = start;
            a.pendingTariffId = null;
            a.pendingTariffDate = null;
        }
        Item tariff = a.tariffId == null ? null : tariff(a.tariffId);
        a.cycleEndDate = plusDays(start, tariff == null ? 28 : tariff.cycleDays);
        a.activeOptions.removeIf(b -> b.endDate != null && !b.endDate.isEmpty() && b.endDate.compareTo(start) <= 0);
        for (Booked b : a.pendingOptions) {
            b.activationDate = start;
            resolve(b, option(b.id));
            a.activeOptions.add(b);
        }
        a.pendingOptions.clear();
        a.dataUsedMb = 0;
        a.unitsUsed = 0;
        if (a.autoTopup != null && "monthly".equals(a.autoTopup.type) && a.bankData != null) {
            credit(a, Double.parseDouble(a.autoTopup.amount), "monthly auto top-up");
        }
        if (tariff != null) {
            try {
                charge(a, tariff.priceValue(), tariff.title);
            } catch (ApiError e) {
                a.history.add("not charged: " + tariff.title);
            }
        }
    }

    // ---- sessions -------------------------------------------------------------------------------

    Session signIn(Account a) {
        Session session = new Session(a.msisdn, newToken("rt"));
        byRefreshToken.put(session.refreshToken, session);
        newAccessToken(session);
        return session;
    }

    /** The session of a valid access token; otherwise a 401 error. */
    Session session(String accessToken) {
        if (accessToken == null || accessToken.isEmpty()) {
            throw new ApiError(401, "token_missing", "Bitte melden Sie sich an.");
        }
        Session session = byAccessToken.get(accessToken);
        if (session == null) {
            throw new ApiError(401, "token_invalid", "Ihre Sitzung ist ungültig. Bitte melden Sie sich erneut an.");
        }
        if (session.expiresAt != 0 && System.currentTimeMillis() >= session.expiresAt) {
            throw new ApiError(401, "token_expired", "Ihre Sitzung ist abgelaufen.");
        }
        return session;
    }

    Session refresh(String refreshToken) {
        Session session = refreshToken == null ? null : byRefreshToken.get(refreshToken);
        if (session == null) {
            throw new ApiError(401, "refresh_token_invalid", "Ihre Sitzung ist abgelaufen. Bitte melden Sie sich erneut an.");
        }
        byAccessToken.remove(session.accessToken);
        newAccessToken(session);
        return session;
    }

    /** Ends the session that owns this access or refresh token, if any. */
    void signOut(String token) {
        Session session = byAccessToken.containsKey(token) ? byAccessToken.get(token) : byRefreshToken.get(token);
        if (session != null) {
            byAccessToken.remove(session.accessToken);
            byRefreshToken.remove(session.refreshToken);
        }
    }

    /** The session that holds this web access token, or null. */
    Session webSession(String webAccessToken) {
        return byAccessToken.values().stream()
                .filter(s -> webAccessToken != null && webAccessToken.equals(s.webAccessToken))
                .findFirst().orElse(null);
    }

    boolean isCampaignToken(String msisdn, String token) {
        return byAccessToken.values().stream()
                .anyMatch(s -> s.msisdn.equals(msisdn) && token.equals(s.campaignToken));
    }

    private void newAccessToken(Session session) {
        session.accessToken = newToken("at");
        session.expiresAt = seed.accessTokenTtlSeconds == 0 ? 0
                : System.currentTimeMillis() + seed.accessTokenTtlSeconds * 1000L;
        byAccessToken.put(session.accessToken, session);
    }

    static String newToken(String prefix) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder(prefix).append('-');
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    synchronized void log(String request) {
        requests.add(request);
    }

    String nextId(String prefix) {
        return prefix + "-" + (++serial);
    }

    // ---- catalogue and rules --------------------------------------------------------------------

    Item tariff(String id) {
        return find(seed.tariffs, id, "tariff_not_found");
    }

    Item option(String id) {
        return find(seed.tariffOptions, id, "tariff_option_not_found");
    }

    private static Item find(List<Item> items, String id, String code) {
        return items.stream().filter(i -> i.id.equalsIgnoreCase(id)).findFirst()
                .orElseThrow(() -> new ApiError(404, code, "Dieser Tarif ist nicht bekannt."));
    }

    static Booked booked(List<Booked> list, String id) {
        return list.stream().filter(b -> b.id.equalsIgnoreCase(id)).findFirst().orElse(null);
    }

    /** Why booking the item is denied (a syvevia Status value), or null when it is allowed. */
    String deniedReason(Account a, Item item, boolean isOption) {
        boolean active = isOption ? booked(a.activeOptions, item.id) != null : item.id.equals(a.tariffId);
        boolean pending = isOption ? booked(a.pendingOptions, item.id) != null : item.id.equals(a.pendingTariffId);
        if (active) {
            return "already_active";
        }
        if (pending) {
            return "in_activation";
        }
        if (item.requiresBankData && a.mandateInVerification) {
            return "sepa_mandate_in_verification";
        }
        if (a.balance < item.priceValue() && !(a.comfortPayment && a.bankData != null)) {
            return "balance_insufficient";
        }
        return null;
    }

    /** When a booking made today takes effect: options at once (or next cycle), tariffs at cycle end. */
    String bookingDate(Account a, Item item, boolean isOption) {
        boolean later = isOption ? item.startsPending : a.tariffId != null;
        return later && a.cycleEndDate != null ? a.cycleEndDate : today();
    }

    /** Books an option: charges its price and adds it to the active (or pending) options. */
    Booked bookOption(Account a, String id, String offerId) {
        Item item = option(id);
        checkBookable(a, item, true);
        charge(a, item.priceValue(), item.title);
        Booked b = new Booked();
        b.id = item.id;
        b.offerId = offerId;
        b.activationDate = bookingDate(a, item, true);
        resolve(b, item);
        (item.startsPending ? a.pendingOptions : a.activeOptions).add(b);
        return b;
    }

    /** Records a tariff switch; a first tariff starts at once and is charged at once. */
    String switchTariff(Account a, String id, boolean enableComfortPayment) {
        Item item = tariff(id);
        if (enableComfortPayment) {
            if (a.bankData == null) {
                throw new ApiError(400, "sepa_mandate_required", "Bitte hinterlegen Sie zuerst Ihre Bankverbindung.");
            }
            a.comfortPayment = true;
        }
        checkBookable(a, item, false);
        String date = bookingDate(a, item, false);
        if (a.tariffId == null) {
            charge(a, item.priceValue(), item.title);
            a.tariffId = item.id;
            a.tariffSince = date;
            a.cycleEndDate = plusDays(date, item.cycleDays);
        } else {
            a.pendingTariffId = item.id;
            a.pendingTariffDate = date;
        }
        a.history.add("tariff switch to " + item.id + " on " + date);
        return date;
    }

    private void checkBookable(Account a, Item item, boolean isOption) {
        if (item.requiresEmail && (a.email == null || a.email.isBlank())) {
            throw new ApiError(400, "email_address_required", "Bitte hinterlegen Sie zuerst Ihre E-Mail-Adresse.");
        }
        if (item.requiresBankData && a.bankData == null) {
            throw new ApiError(400, "sepa_mandate_required", "Bitte hinterlegen Sie zuerst Ihre Bankverbindung.");
        }
        String denied = deniedReason(a, item, isOption);
        if (denied != null) {
            throw denial(denied);
        }
    }

    static ApiError denial(String status) {
        switch (status) {
            case "balance_insufficient":
                return new ApiError(400, status, "Ihr Guthaben reicht für diese Buchung nicht aus.");
            case "already_active":
                return new ApiError(409, status, "Dieser Tarif ist bereits aktiv.");
            case "in_activation":
                return new ApiError(409, status, "Dieser Tarif wird gerade aktiviert.");
            default:
                return new ApiError(409, status, "Ihr SEPA-Mandat wird noch geprüft.");
        }
    }

    /** Takes an amount from the balance; comfort payment covers what is missing. */
    void charge(Account a, double amount, String what) {
        if (a.balance < amount) {
            if (!a.comfortPayment || a.bankData == null) {
                throw denial("balance_insufficient");
            }
            credit(a, round(amount - a.balance), "comfort payment");
        }
        a.balance = round(a.balance - amount);
        a.history.add("charged " + amount + ": " + what);
        if (a.autoTopup != null && "balance".equals(a.autoTopup.type) && a.bankData != null
                && a.balance < seed.autoTopupThreshold) {
            credit(a, seed.autoTopupAmount, "auto top-up");
        }
    }

    void credit(Account a, double amount, String what) {
        a.balance = round(a.balance + amount);
        a.history.add("credited " + amount + ": " + what);
    }

    private void resolve(Booked b, Item item) {
        b.activationDate = day(b.activationDate);
        b.endDate = b.endDate == null ? plusDays(b.activationDate == null ? today() : b.activationDate, item.cycleDays)
                : day(b.endDate);
        if (b.dataLeftMb == 0) {
            b.dataLeftMb = item.dataVolumeMb;
        }
    }

    // ---- small helpers --------------------------------------------------------------------------

    /** A German mobile number in the form 0176…: accepts +49…, 0049…, 49…, 176… and spaces. */
    static String normalize(String raw) {
        if (raw == null) {
            return null;
        }
        String n = raw.replaceAll("[^0-9+]", "");
        if (n.startsWith("+49")) {
            n = "0" + n.substring(3);
        } else if (n.startsWith("0049")) {
            n = "0" + n.substring(4);
        } else if (n.startsWith("490")) {
            n = "0" + n.substring(3);
        } else if (n.startsWith("49") && n.length() >= 12) {
            n = "0" + n.substring(2);
        } else if (n.startsWith("1")) {
            n = "0" + n;
        }
        return n;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String plusDays(String date, int days) {
        return LocalDate.parse(date).plusDays(days).toString();
    }

    static int daysUntil(String date) {
        return date == null ? -1 : (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date));
    }

    /** A seed date: "yyyy-MM-dd" as it is, "+N"/"-N" as days from today. */
    static String day(String value) {
        if (value == null || !value.matches("[+-]\\d+")) {
            return value;
        }
        return LocalDate.now().plusDays(Integer.parseInt(value.replace("+", ""))).toString();
    }

    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }
}

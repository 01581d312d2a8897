// Stand-in for the carrier's REST backend, for tests and the README's start command.
// This file: the route table and its handlers. Every answer is computed from the state and the
// request. JSON names follow the app's Gson DTOs (camelCase); where the app has two generations of
// a DTO, answers carry the fields of both (Gson skips the ones a class lacks).
package backend;

import backend.Http.ApiError;
import backend.Http.Handler;
import backend.Http.Req;
import backend.Http.Res;
import backend.Http.Route;
import backend.Model.Account;
import backend.Model.BankData;
import backend.Model.Booked;
import backend.Model.Campaign;
import backend.Model.Item;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static backend.Http.obj;

final class Api {

    private final State state;
    /** "http://localhost:54015": the base of links and image paths in answers. */
    private final String origin;
    private final List<Route> routes = new ArrayList<>();

    Api(State state, String origin) {
        this.state = state;
        this.origin = origin;

        // sign-in (TokenRequest, RefreshTokenRequest, LogoutRequest)
        api("POST", "v2/user/token", false, this::login);
        api("POST", "v3/user/token", false, this::loginEncrypted);
        api("POST", "v2/user/token/refresh", false, this::refresh);
        api("POST", "logout", false, this::logout);
        api("GET", "v2/user/token/web-access", true, this::webAccessToken);
        api("GET", "user/campaign-token", true, this::campaignToken);

        // home, personal and bank data
        api("GET", "home", true, r -> Res.ok(home(account(r))));
        api("GET", "user/customer-data", true, this::customerData);
        api("PUT", "user/email-address", true, this::updateEmail);
        api("POST", "user/email-address/verification", true, this::resendVerificationMail);
        api("PUT", "user/bank-data", true, this::setBankData);
        api("GET", "user/sepa-mandate/preview", true, this::mandatePreview);

        // top-up
        api("GET", "user/topup/pre-conditions", true, r -> Res.ok(topupPreconditions(account(r))));
        api("PUT", "user/topup/auto", true, this::setupAutoTopup);
        api("DELETE", "user/topup/auto", true, r -> done(account(r), a -> a.autoTopup = null, "auto top-up off"));
        api("PUT", "user/topup/comfort-payment", true, r -> done(requireBankData(account(r)), a -> a.comfortPayment = true, "comfort payment on"));
        api("DELETE", "user/topup/comfort-payment", true, r -> done(account(r), a -> a.comfortPayment = false, "comfort payment off"));
        api("POST", "user/topup/direct-debit", true, this::directDebit);
        api("POST", "user/topup/voucher", true, this::voucher);

        // tariffs and options
        api("GET", "user/bookable-content", true, r -> Res.ok(bookableContent(account(r))));
        api("GET", "user/tariff-options", true, r -> Res.ok(obj("tariffOptions", tariffOptions(account(r)))));
        api("GET", "tariff/{id}/app-details", true, r -> Res.ok(details(account(r), state.tariff(r.param(0)), false)));
        api("GET", "tariff-option/{id}/app-details", true, r -> Res.ok(details(account(r), state.option(r.param(0)), true)));
        api("GET", "tariff/{id}/contract-summary", true, this::contractSummary);
        api("GET", "v2/tariffs/{id}/pre-conditions", true, r -> preconditions(r, false));
        api("GET", "v2/tariff-options/{id}/pre-conditions", true, r -> preconditions(r, true));
        api("PUT", "user/tariff/{id}", true, this::switchTariff);
        api("PUT", "user/tariff-option/{id}", true, this::bookOption);
        api("DELETE", "user/tariff-option/{id}", true, this::cancelOption);
        api("POST", "activation/replacement-sim", true, this::activateReplacementSim);

        // campaigns, spin wheel
        api("GET", "user/campaign", true, r -> Res.ok(campaigns(account(r))));
        api("GET", "user/spin-wheel", true, this::spinWheel);

        // open data (no token)
        api("GET", "feature-flags", false, r -> Res.ok(state.seed.featureFlags));
        api("GET", "footnotes/{id}", false, this::footnote);
        api("GET", "chat", false, this::chatStatus);
        api("GET", "sunset", false, r -> Res.ok(obj("migrationCommunication", migration())));

        // the campaign service (an absolute host in the app, redirected here in test mode)
        routes.add(new Route("POST", "v1/actions/act", false, this::act));
        routes.add(new Route("POST", "v1/identify", false, this::identify));

        // the start command's device: which account the next encrypted login is (its body is unreadable here)
        routes.add(new Route("PUT", "stand-in/encrypted-login", false, r -> {
            state.setEncryptedLoginMsisdn(String.valueOf(r.field("msisdn")));
            return Res.ok();
        }));
        // the start command's device: the stand-in's maintenance (503) and the device's network
        routes.add(new Route("PUT", "stand-in/maintenance", false, r -> {
            state.setMaintenance("true".equals(r.field("on")));
            return Res.ok();
        }));
        routes.add(new Route("PUT", "stand-in/network", false, r -> {
            state.offline = "false".equals(r.field("online"));
            return Res.ok();
        }));
    }

    private void api(String verbs, String path, boolean auth, Handler handler) {
        routes.add(new Route(verbs, "api/" + path, auth, handler));
    }

    /** Answers a request; failures come as ApiError. */
    Res handle(Req req) {
        if (state.maintenance && req.path.startsWith("api/")) {
            throw new ApiError(503, "maintenance", "Wir führen gerade Wartungsarbeiten durch.");
        }
        boolean pathKnown = false;
        for (Route route : routes) {
            if (!route.matches(req)) {
                continue;
            }
            pathKnown = true;
            if (route.verbs.contains(req.method)) {
                if (route.auth) {
                    req.session = state.session(req.token());
                }
                return route.handler.handle(req);
            }
        }
        if (pathKnown) {
            throw new ApiError(405, "method_not_allowed", "Diese Anfrage wird nicht unterstützt.");
        }
        if (req.path.startsWith("api/") || !(req.method.equals("GET") || req.method.equals("HEAD"))) {
            throw new ApiError(404, "not_found", "Nicht gefunden.");
        }
        return Pages.page(req, state);
    }

    private Account account(Req r) {
        return state.accounts.get(r.session.msisdn);
    }

    // ---- sign-in --------------------------------------------------------------------------------

    private Res login(Req r) {
        Account a = state.account(r.field("username", "msisdn"));
        if (a == null || !a.password.equals(r.field("password"))) {
            throw invalidCredentials();
        }
        return Res.ok(signIn(a));
    }

    /** The body is RSA-encrypted and cannot be read here: the seed names the account it signs in. */
    private Res loginEncrypted(Req r) {
        if (r.body.trim().startsWith("{")) {
            return login(r);
        }
        Account a = state.encryptedLoginMsisdn == null ? null : state.accounts.get(state.encryptedLoginMsisdn);
        if (a == null) {
            throw invalidCredentials();
        }
        return Res.ok(signIn(a));
    }

    private JsonObject signIn(Account a) {
        if (a.loginError != null) {
            throw new ApiError(403, a.loginError, "Die Anmeldung ist für diese Rufnummer noch nicht möglich.");
        }
        State.Session s = state.signIn(a);
        return obj("accessToken", s.accessToken, "refreshToken", s.refreshToken,
                "hasWeakPassword", a.weakPassword, "expiresIn", state.seed.accessTokenTtlSeconds);
    }

    private static ApiError invalidCredentials() {
        return new ApiError(401, "login_invalid_credentials", "Rufnummer oder Passwort ist falsch.");
    }

    private Res refresh(Req r) {
        State.Session s = state.refresh(r.field("refreshToken"));
        return Res.ok(obj("accessToken", s.accessToken, "refreshToken", s.refreshToken));
    }

    private Res logout(Req r) {
        String token = r.body.isBlank() ? r.token() : r.field("token", "accessToken", "refreshToken");
        if (token != null) {
            state.signOut(token);
        }
        return Res.ok();
    }

    private Res webAccessToken(Req r) {
        if (r.session.webAccessToken == null) {
            r.session.webAccessToken = State.newToken("web");
        }
        return Res.ok(obj("webAccessToken", r.session.webAccessToken));
    }

    private Res campaignToken(Req r) {
        if (r.session.campaignToken == null) {
            r.session.campaignToken = State.newToken("ct");
        }
        return Res.ok(obj("token", r.session.campaignToken));
    }

    // ---- home -----------------------------------------------------------------------------------

    private JsonObject home(Account a) {
        Item tariff = a.tariffId == null ? null : state.tariff(a.tariffId);
        JsonArray counters = counters(a, tariff);
        JsonObject dataCounter = counters.size() > 0 && "data_volume".equals(counters.get(0).getAsJsonObject().get("type").getAsString())
                ? counters.get(0).getAsJsonObject() : null;
        JsonArray activeOptions = optionElements(a.activeOptions, true);
        boolean replacementSim = a.replacementSimCode != null;
        JsonObject home = obj(
                "activeTariffId", a.tariffId == null ? "" : a.tariffId,
                "activeBrandCode", state.seed.brandCode,
                "balance", a.balance,
                "countersUpdateMessage", "Verbräuche werden mit bis zu 24 Stunden Verzögerung angezeigt.",
                "cycleDaysLeft", State.daysUntil(a.cycleEndDate),
                "cycleEndDate", a.cycleEndDate,
                "counter", counters,
                "hasDataCounter", dataCounter != null,
                "activeTariff", tariff == null ? null : tariffElement(a, tariff),
                "pendingTariff", pendingTariffElement(a),
                "pendingTariffActivationDate", a.pendingTariffDate,
                "activeTariffOptions", activeOptions,
                "activeTariffOptionForHome", activeOptions.size() == 0 ? null : activeOptions.get(0),
                "pendingTariffOptions", optionElements(a.pendingOptions, false),
                "isComfortPaymentEnabled", a.comfortPayment,
                "activeAutoTopup", a.autoTopup,
                "quotaUpgradeTariffOptions", items(a.upgradeOptions.stream()
                        .filter(id -> State.booked(a.activeOptions, id) == null).map(state::option)),
                "isLteCapable", a.lteCapable,
                "hasLteSimCardProductionError", false,
                "hasPendingReplacementSimActivation", replacementSim,
                "isPendingReplacementSimActivation", replacementSim,
                "showTariffSwitchCustomerCareNotice", a.tariffSwitchCustomerCareNotice,
                "emailVerificationStatus", a.emailStatus,
                "showBankDataNoticeCard", a.bankData == null,
                "showComfortPaymentNoticeCard", a.bankData != null && !a.comfortPayment);
        addDataForecast(home, a, tariff, dataCounter);
        return home;
    }

    /** Data counter (the tariff's volume plus one pack per data option) and inclusive units. */
    private JsonArray counters(Account a, Item tariff) {
        JsonArray counters = new JsonArray();
        if (tariff == null) {
            return counters;
        }
        JsonArray packs = new JsonArray();
        int total = 0;
        int left = 0;
        if (tariff.dataVolumeMb > 0) {
            int packLeft = Math.max(0, tariff.dataVolumeMb - a.dataUsedMb);
            packs.add(pack(tariff, a.cycleEndDate, packLeft));
            total += tariff.dataVolumeMb;
            left += packLeft;
        }
        for (Booked b : a.activeOptions) {
            Item option = state.option(b.id);
            if (option.dataVolumeMb > 0) {
                packs.add(pack(option, b.endDate, b.dataLeftMb));
                total += option.dataVolumeMb;
                left += b.dataLeftMb;
            }
        }
        if (total > 0) {
            counters.add(obj("type", "data_volume", "unitsLeft", left, "unitsTotal", total,
                    "humanReadableUnitsLeft", volume(left), "humanReadableUnitsTotal", volume(total), "counters", packs));
        }
        if (tariff.inclusiveUnits > 0) {
            int unitsLeft = Math.max(0, tariff.inclusiveUnits - a.unitsUsed);
            counters.add(obj("type", "inclusive_units", "unitsLeft", unitsLeft, "unitsTotal", tariff.inclusiveUnits,
                    "humanReadableUnitsLeft", unitsLeft + " Min./SMS",
                    "humanReadableUnitsTotal", tariff.inclusiveUnits + " Min./SMS", "counters", new JsonArray()));
        }
        return counters;
    }

    private static JsonObject pack(Item item, String cycleEndDate, int leftMb) {
        return obj("packId", item.id, "packTitle", item.title, "type", "data_volume", "cycleEndDate", cycleEndDate,
                "humanReadableUnitsLeft", volume(leftMb), "humanReadableUnitsTotal", volume(item.dataVolumeMb));
    }

    /** "500 MB", "1,5 GB". */
    private static String volume(int mb) {
        if (mb < 1024) {
            return mb + " MB";
        }
        return String.format(Locale.GERMANY, "%.1f GB", mb / 1024.0).replace(",0 GB", " GB");
    }

    /** Whether the data left lasts to the cycle's end at the usage so far, and how many days it lacks. */
    private static void addDataForecast(JsonObject home, Account a, Item tariff, JsonObject dataCounter) {
        home.addProperty("showDataUsagePrediction", a.showDataUsagePrediction && dataCounter != null);
        if (dataCounter == null) {
            return;
        }
        int left = dataCounter.get("unitsLeft").getAsInt();
        int used = dataCounter.get("unitsTotal").getAsInt() - left;
        int daysLeft = Math.max(0, State.daysUntil(a.cycleEndDate));
        int daysGone = Math.max(1, tariff.cycleDays - daysLeft);
        double perDay = used / (double) daysGone;
        boolean sufficient = perDay * daysLeft <= left;
        home.addProperty("hasSufficientDataUsageLeftForCycle", sufficient);
        home.addProperty("daysWithReducedBandwidth", sufficient ? 0 : daysLeft - (int) (left / perDay));
    }

    // ---- catalogue views ------------------------------------------------------------------------

    /** A tariff or option as a list item (TariffItem / BookableContentTariff). */
    private JsonObject item(Item i) {
        JsonArray ranked = new JsonArray();
        for (int rank = 0; rank < i.features.size(); rank++) {
            ranked.add(obj("title", i.features.get(rank), "rank", rank));
        }
        boolean smart = i.tags.contains("smart");
        return obj("id", i.id, "title", i.title, "subtitle", i.subtitle, "isRecommended", i.isRecommended,
                "cycleDescription", i.cycleDescription, "billingPeriod", i.billingPeriod, "price", i.price,
                "features", i.features, "rankedFeatures", ranked, "tags", i.tags, "footnoteId", i.footnoteId,
                "data", i.data, "isSmartTariff", smart, "is5gTariff", i.tags.contains("5g"),
                "isSmartAnd5gReadyTariff", smart && i.tags.contains("5g_ready"));
    }

    private JsonArray items(Stream<Item> items) {
        JsonArray list = new JsonArray();
        items.forEach(i -> list.add(item(i)));
        return list;
    }

    /**
     * A booked tariff or option (TariffElement): its item under "tariff" plus its dates; the item's
     * fields are also repeated at the top level for the older flat DTO.
     */
    private JsonObject element(Item i, String activationDate, String renewalDate, String endDate,
            boolean active, boolean pending) {
        JsonObject element = item(i);
        element.add("tariff", item(i));
        obj("activationDate", activationDate, "renewalDate", renewalDate, "cycleEndDate", endDate, "endDate", endDate,
                "isActive", active, "isPending", pending).entrySet().forEach(e -> element.add(e.getKey(), e.getValue()));
        return element;
    }

    private JsonObject tariffElement(Account a, Item tariff) {
        boolean renews = a.pendingTariffId == null;
        return element(tariff, a.tariffSince, renews ? a.cycleEndDate : null, a.cycleEndDate, true, false);
    }

    private JsonObject pendingTariffElement(Account a) {
        return a.pendingTariffId == null ? null
                : element(state.tariff(a.pendingTariffId), a.pendingTariffDate, null, null, false, true);
    }

    private JsonArray optionElements(List<Booked> booked, boolean active) {
        JsonArray list = new JsonArray();
        for (Booked b : booked) {
            JsonObject element = element(state.option(b.id), b.activationDate, null, active ? b.endDate : null, active, !active);
            element.addProperty("isActiveOffer", b.offerId != null);
            list.add(element);
        }
        return list;
    }

    private JsonObject bookableContent(Account a) {
        List<String> booked = Stream.concat(a.activeOptions.stream(), a.pendingOptions.stream())
                .map(b -> b.id).collect(Collectors.toList());
        return obj("activeTariff", a.tariffId == null ? null : tariffElement(a, state.tariff(a.tariffId)),
                "pendingTariff", pendingTariffElement(a),
                "pendingTariffActivationDate", a.pendingTariffDate,
                "activeTariffOptions", optionElements(a.activeOptions, true),
                "pendingTariffOptions", optionElements(a.pendingOptions, false),
                "tariffs", items(state.seed.tariffs.stream().filter(t -> !t.id.equals(a.tariffId))),
                "tariffOptions", items(state.seed.tariffOptions.stream()
                        .filter(o -> !booked.contains(o.id) && !a.optionOffers.contains(o.id))),
                "tariffOptionOffers", items(a.optionOffers.stream().filter(id -> !booked.contains(id)).map(state::option)));
    }

    /** The account's booked options (TariffOption). */
    private JsonArray tariffOptions(Account a) {
        JsonArray list = new JsonArray();
        for (Booked b : Stream.concat(a.activeOptions.stream(), a.pendingOptions.stream()).collect(Collectors.toList())) {
            Item o = state.option(b.id);
            boolean active = a.activeOptions.contains(b);
            list.add(obj("id", o.id, "title", o.title, "features", o.features, "price", o.price,
                    "endDate", active && b.endDate != null ? b.endDate : "", "isActive", active,
                    "isActiveOffer", b.offerId != null, "isPending", !active));
        }
        return list;
    }

    /** The detail screen's tariff (syvevia Tariff): features as name to description. */
    private JsonObject details(Account a, Item i, boolean isOption) {
        return obj("id", i.id, "title", i.title, "subtitle", i.subtitle, "features", i.details,
                "footnoteParagraphs", i.footnoteParagraphs, "pipUrl", url(i.pipUrl),
                "bookingButtonLabel", i.bookingButtonLabel, "appTariffImagePath", i.appTariffImagePath,
                "isComfortPaymentEnabled", !isOption && i.comfortPaymentAvailable && a.bankData != null && !a.comfortPayment,
                "price", i.price, "billingPeriod", i.billingPeriod, "cycleDescription", i.cycleDescription,
                "tags", i.tags, "footnoteId", i.footnoteId);
    }

    // ---- booking --------------------------------------------------------------------------------

    private Res preconditions(Req r, boolean isOption) {
        Account a = account(r);
        Item i = isOption ? state.option(r.param(0)) : state.tariff(r.param(0));
        String denied = state.deniedReason(a, i, isOption);
        String date = state.bookingDate(a, i, isOption);
        return Res.ok(obj("preconditions", obj(
                "bookingDate", date,
                "bookingDeniedReason", denied == null ? null : obj("status", denied, "appMessage", State.denial(denied).getMessage()),
                "cycleDescription", i.cycleDescription,
                "cycleEndDate", State.plusDays(date, i.cycleDays),
                "isBalanceSufficientWithoutComfortPayment", a.balance >= i.priceValue(),
                "isBookable", denied == null,
                "isEmailAddressRequired", i.requiresEmail && (a.email == null || a.email.isBlank()),
                "isCalmeRixRequired", i.requiresBankData && a.bankData == null,
                "pendingTariffActivationDate", a.pendingTariffDate)));
    }

    private Res switchTariff(Req r) {
        Account a = account(r);
        JsonElement comfort = r.json().get("enableComfortPayment");
        String date = state.switchTariff(a, r.param(0), comfort != null && comfort.isJsonPrimitive() && comfort.getAsBoolean());
        return Res.ok(obj("bookingDate", date));
    }

    private Res bookOption(Req r) {
        state.bookOption(account(r), r.param(0), r.query.get("offer_id"));
        return Res.ok();
    }

    private Res cancelOption(Req r) {
        Account a = account(r);
        Item option = state.option(r.param(0));
        Booked active = State.booked(a.activeOptions, option.id);
        if (active != null) {
            a.activeOptions.remove(active);
            a.history.add("cancelled " + option.id);
            return Res.ok(obj("deactivationDate", State.today()));
        }
        Booked pending = State.booked(a.pendingOptions, option.id);
        if (pending == null) {
            throw new ApiError(404, "tariff_option_not_booked", "Diese Option ist nicht gebucht.");
        }
        a.pendingOptions.remove(pending);
        state.credit(a, option.priceValue(), "refund " + option.id);
        return Res.ok(obj());
    }

    private Res contractSummary(Req r) {
        Account a = account(r);
        Item t = state.tariff(r.param(0));
        String documentId = state.nextId("CS-" + t.id);
        List<String> lines = new ArrayList<>(List.of("Vertragszusammenfassung", t.title, "",
                String.format(Locale.GERMANY, "Preis: %.2f EUR / %s", t.priceValue(), t.price == null ? "" : t.price.period)));
        lines.addAll(t.features);
        lines.addAll(List.of("", "Für: " + a.name + " (" + a.msisdn + ")", "Dokument: " + documentId, "Datum: " + State.today()));
        return new Res(200, "application/pdf", Pages.pdf(lines)).header("X-Document-Id", documentId)
                .header("Content-Disposition", "inline; filename=\"" + documentId + ".pdf\"");
    }

    private Res activateReplacementSim(Req r) {
        Account a = account(r);
        String msisdn = r.field("msisdn");
        if (msisdn != null && !a.msisdn.equals(State.normalize(msisdn))) {
            throw new ApiError(400, "msisdn_mismatch", "Die Rufnummer passt nicht zu Ihrem Konto.");
        }
        if (a.replacementSimCode == null) {
            throw new ApiError(400, "no_pending_activation", "Es wartet keine Ersatz-SIM auf die Aktivierung.");
        }
        if (!a.replacementSimCode.equalsIgnoreCase(String.valueOf(r.field("activationCode", "code")))) {
            throw new ApiError(400, "activation_code_invalid", "Der Aktivierungscode ist falsch.");
        }
        a.replacementSimCode = null;
        a.history.add("replacement SIM activated");
        return Res.ok();
    }

    // ---- top-up ---------------------------------------------------------------------------------

    private JsonObject topupPreconditions(Account a) {
        return obj("activeAutoTopup", a.autoTopup, "allowedAmounts", state.seed.allowedAmounts, "balance", a.balance,
                "bankData", bankDataView(a), "isCalmeRixInVerification", a.mandateInVerification,
                "isCalmeRixRequired", a.bankData == null,
                "showComfortPayment", a.bankData != null && !a.mandateInVerification,
                "isComfortPaymentEnabled", a.comfortPayment);
    }

    private static JsonObject bankDataView(Account a) {
        if (a.bankData == null) {
            return null;
        }
        JsonObject view = Http.GSON.toJsonTree(a.bankData).getAsJsonObject();
        view.addProperty("isComfortPaymentEnabled", a.comfortPayment);
        return view;
    }

    private Account requireBankData(Account a) {
        if (a.bankData == null) {
            throw new ApiError(400, "sepa_mandate_required", "Bitte hinterlegen Sie zuerst Ihre Bankverbindung.");
        }
        if (a.mandateInVerification) {
            throw State.denial("sepa_mandate_in_verification");
        }
        return a;
    }

    private Res setupAutoTopup(Req r) {
        Account a = requireBankData(account(r));
        Model.AutoTopup topup = new Model.AutoTopup();
        topup.type = r.field("type");
        topup.time = "";
        topup.amount = "";
        if ("monthly".equals(topup.type)) {
            topup.time = r.field("time");
            topup.amount = String.valueOf(amount(r));
            if (!"begin".equals(topup.time) && !"middle".equals(topup.time)) {
                throw new ApiError(400, "invalid_time", "Bitte wählen Sie den Zeitpunkt der Aufladung.");
            }
        } else if (!"balance".equals(topup.type)) {
            throw new ApiError(400, "invalid_type", "Diese Art der Aufladung gibt es nicht.");
        }
        a.autoTopup = topup;
        a.history.add("auto top-up " + topup.type);
        return Res.ok();
    }

    /** The request's amount, which must be one of the allowed amounts. */
    private int amount(Req r) {
        String amount = r.field("amount");
        if (amount == null || !amount.matches("\\d+(\\.0+)?")
                || !state.seed.allowedAmounts.contains((int) Double.parseDouble(amount))) {
            throw new ApiError(400, "amount_not_allowed", "Dieser Betrag ist nicht möglich.");
        }
        return (int) Double.parseDouble(amount);
    }

    private Res directDebit(Req r) {
        Account a = requireBankData(account(r));
        state.credit(a, amount(r), "direct debit");
        return Res.ok();
    }

    private Res voucher(Req r) {
        Account a = account(r);
        String code = String.valueOf(r.field("voucher", "code")).replaceAll("[\\s-]", "");
        Model.Voucher voucher = state.seed.vouchers.stream().filter(v -> v.code.equalsIgnoreCase(code)).findFirst()
                .orElseThrow(() -> new ApiError(400, "voucher_invalid", "Der Aufladecode ist ungültig."));
        if (voucher.usedBy != null) {
            throw new ApiError(400, "voucher_already_used", "Dieser Aufladecode wurde bereits eingelöst.");
        }
        voucher.usedBy = a.msisdn;
        state.credit(a, voucher.value, "voucher " + voucher.code);
        return Res.ok();
    }

    private interface Change {
        void apply(Account a);
    }

    private static Res done(Account a, Change change, String what) {
        change.apply(a);
        a.history.add(what);
        return Res.ok();
    }

    // ---- personal and bank data -----------------------------------------------------------------

    private Res customerData(Req r) {
        Account a = account(r);
        return Res.ok(obj("personalData", obj("email", a.email, "fullName", a.name, "msisdn", a.msisdn,
                "street", a.street, "city", a.city)));
    }

    private Res updateEmail(Req r) {
        Account a = account(r);
        String email = r.field("email", "emailAddress");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(400, "email_invalid", "Bitte geben Sie eine gültige E-Mail-Adresse ein.");
        }
        a.email = email;
        a.emailStatus = "pending";
        a.verificationMailsSent++;
        return Res.ok();
    }

    private Res resendVerificationMail(Req r) {
        Account a = account(r);
        if (a.email == null || a.email.isBlank()) {
            throw new ApiError(400, "email_missing", "Es ist keine E-Mail-Adresse hinterlegt.");
        }
        if ("verified".equals(a.emailStatus)) {
            throw new ApiError(409, "email_already_verified", "Ihre E-Mail-Adresse ist bereits bestätigt.");
        }
        a.emailStatus = "pending";
        a.verificationMailsSent++;
        return Res.ok();
    }

    private Res setBankData(Req r) {
        Account a = account(r);
        a.bankData = bankData(r, a);
        a.mandateInVerification = false;
        a.history.add("bank data " + a.bankData.accountId);
        return Res.ok();
    }

    /** Bank data from the request (IBAN as accountId or iban; BIC as bankId or bic, else looked up). */
    private BankData bankData(Req r, Account a) {
        String iban = String.valueOf(r.field("accountId", "iban")).replaceAll("\\s", "").toUpperCase(Locale.ROOT);
        if (!iban.matches("[A-Z]{2}\\d{2}[A-Z0-9]{11,30}")
                || new BigInteger(toDigits(iban.substring(4) + iban.substring(0, 4))).mod(BigInteger.valueOf(97)).intValue() != 1) {
            throw new ApiError(400, "iban_invalid", "Bitte prüfen Sie die IBAN.");
        }
        Model.Bank bank = state.seed.banks.get(iban.substring(4, 12));
        BankData data = new BankData();
        data.accountId = iban;
        String owner = r.field("accountOwner", "owner");
        data.accountOwner = owner != null ? owner : a.name;
        String bic = r.field("bankId", "bic");
        data.bankId = bic != null ? bic.toUpperCase(Locale.ROOT) : bank != null ? bank.bic : "";
        String bankName = r.field("bankName");
        data.bankName = bankName != null ? bankName : bank != null ? bank.name : "Bank " + iban.substring(4, 12);
        String reference = r.field("mandateReference");
        data.mandateReference = reference != null ? reference : "MR-" + a.msisdn + "-" + iban.substring(iban.length() - 4);
        return data;
    }

    private static String toDigits(String text) {
        StringBuilder digits = new StringBuilder();
        for (char c : text.toCharArray()) {
            digits.append(Character.isDigit(c) ? String.valueOf(c) : String.valueOf(c - 'A' + 10));
        }
        return digits.toString();
    }

    private Res mandatePreview(Req r) {
        Account a = account(r);
        return Res.ok(obj("creditorId", state.seed.creditorId, "fullName", a.name, "street", a.street, "city", a.city,
                "emailAddress", a.email, "mandateDate", State.today(), "calmeRix", a.bankData));
    }

    // ---- campaigns, spin wheel, open data --------------------------------------------------------

    /** The account's campaigns not yet answered (and not shown too often). */
    private JsonArray campaigns(Account a) {
        JsonArray list = new JsonArray();
        a.campaigns.stream()
                .filter(c -> c.answer == null && (c.maxDisplays == 0 || c.displayCount < c.maxDisplays))
                .forEach(c -> list.add(campaign(c)));
        return list;
    }

    /** A campaign as Attractify Action {id, type, tags, properties} and as the app's Campaign. */
    private JsonObject campaign(Campaign c) {
        JsonObject properties = obj("title", c.title, "body", c.text, "image", url(c.image),
                "buttonText", c.acceptButton, "acceptButton", c.acceptButton, "cancelButton", c.cancelButton,
                "successMessage", c.successMessage, "errorMessage", c.errorMessage,
                "remaining", Math.max(0, c.maxDisplays - c.displayCount), "total", c.maxDisplays);
        JsonArray actions = new JsonArray();
        if (c.bookOptionId != null) {
            actions.add(obj("label", c.acceptButton, "type", "book_tariffoption", "value", c.bookOptionId));
        }
        actions.add(obj("label", c.cancelButton, "type", "cancel", "value", ""));
        return obj("id", c.id, "campaignId", c.id, "type", c.type, "tags", c.tags, "title", c.title, "text", c.text,
                "imageUrl", url(c.image), "displayCount", c.displayCount, "properties", properties, "actions", actions);
    }

    private Campaign findCampaign(Account a, String id) {
        return a == null ? null : a.campaigns.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
    }

    /** show counts a display; accept books the campaign's option; accept, decline and hide end it. */
    private void answer(Account a, Campaign c, String event) {
        switch (event) {
            case "show":
                c.displayCount++;
                break;
            case "accept":
                if (c.bookOptionId != null) {
                    state.bookOption(a, c.bookOptionId, c.id);
                }
                c.answer = event;
                break;
            case "decline":
            case "hide":
                c.answer = event;
                break;
            default:
                throw new ApiError(400, "unknown_event", "Unbekanntes Ereignis.");
        }
    }

    /** Always HTTP 200: the outcome is in ActResponse {statusCode, body}. */
    private Res act(Req r) {
        Account a = state.account(r.field("userId"));
        Campaign c = findCampaign(a, r.field("actionId"));
        String event = String.valueOf(r.field("event"));
        if (c == null) {
            return actResponse(404, ApiError.body("action_not_found", "Diese Aktion gibt es nicht."));
        }
        JsonElement properties = r.json().get("properties");
        JsonElement token = properties != null && properties.isJsonObject() ? properties.getAsJsonObject().get("token") : null;
        if ("accept".equals(event) && c.bookOptionId != null
                && (token == null || !state.isCampaignToken(a.msisdn, token.getAsString()))) {
            return actResponse(401, ApiError.body("campaign_token_invalid", "Bitte melden Sie sich erneut an."));
        }
        try {
            answer(a, c, event);
            return actResponse(200, obj("message", "accept".equals(event) ? c.successMessage : "ok"));
        } catch (ApiError e) {
            String message = c.errorMessage == null || c.errorMessage.isEmpty() ? e.getMessage() : c.errorMessage;
            return actResponse(e.status, ApiError.body(e.code, message));
        }
    }

    private static Res actResponse(int statusCode, JsonObject body) {
        return Res.ok(obj("statusCode", statusCode, "body", body.toString()));
    }

    private Res identify(Req r) {
        String userId = State.normalize(r.field("userId"));
        state.events.add("identify " + userId);
        return Res.ok();
    }

    private Res spinWheel(Req r) {
        Model.SpinWheel wheel = account(r).spinWheel;
        return Res.ok(obj("eligibility", wheel != null && wheel.eligibility, "tariffData", wheel == null ? 0 : wheel.tariffData));
    }

    private Res footnote(Req r) {
        List<String> lines = state.seed.footnotes.get(r.param(0));
        if (lines == null) {
            throw new ApiError(404, "footnote_not_found", "Diesen Hinweis gibt es nicht.");
        }
        return Res.ok(lines);
    }

    private Res chatStatus(Req r) {
        if (!"STATUS".equalsIgnoreCase(r.query.get("action"))) {
            throw new ApiError(400, "unknown_action", "Unbekannte Aktion.");
        }
        Model.Chat chat = state.seed.chat;
        boolean open = chat.active && chat.isInBusinessTime;
        boolean free = open && chat.queueSize < chat.capacity;
        return Res.ok(obj("capacity", chat.capacity, "isInBusinessTime", chat.isInBusinessTime, "queueSize", chat.queueSize,
                "status", free, "statusMessage", !open ? "closed" : free ? "available" : "busy", "time", chat.queueSize * 60));
    }

    /** An absolute URL for a path of this host. */
    /** The migration notice with absolute links, or null while there is none. */
    private JsonObject migration() {
        Model.Migration m = state.seed.migration;
        if (!m.active) {
            return null;
        }
        return obj("image", url(m.image), "headline", m.headline, "body", m.body, "portalLink", link(m.portalLink),
                "primaryButton", links(m.primaryButton), "secondaryButton", links(m.secondaryButton));
    }

    private JsonArray links(List<Model.Link> links) {
        JsonArray array = new JsonArray();
        links.forEach(l -> array.add(link(l)));
        return array;
    }

    private JsonObject link(Model.Link l) {
        return obj("text", l.text, "url", url(l.url));
    }

    private String url(String path) {
        if (path == null || path.startsWith("http")) {
            return path;
        }
        return origin + (path.startsWith("/") ? "" : "/") + path;
    }
}

/*
 * Holds the screen paths that FirebaseTrackingHelper reports as screen_name values, with a nested
 * enum for link targets. Both enums override toString to return their path text, which the helper
 * passes straight to Firebase. Entries containing %s are templates for String.format and must be
 * given exactly one argument, such as a tariff or campaign id.
 */
package com.lordalin.de.fonic.data.tracking

enum class ScreenViews constructor(private val text: String) {
    // initial screens
    LOGIN("/login"),

    // VariantHome
    HOME("/home"),
    TOPUP("/aufladen"),
    TARIFFS("/tarife"),
    // Tariffs
    TARIFF("/tarife/%s"),
    TARIFF_BOOKED("/tarife/%s/gebucht"),
    TARIFF_OPTION("/tarifoptionen/%s"),
    TARIFF_OPTION_BOOKED("/tarifoptionen/%s/gebucht"),
    TARIFF_OPTION_CANCELED("/tarifoptionen/%s/abgebucht"),

    ACCOUNT("/konto"),
    ACCOUNT_MULTIUSER("/konto/weitereLogins"),
    HELP("/hilfe"),

    BANKDATA_STEP_1("/bankdatenSchritt1"),
    BANKDATA_STEP_2("/bankdatenSchritt1/bankdatenSchritt2"),
    BANKDATA_MANDAT("bankdatenSchritt1/bankdatenSchritt2/bankdatenMandat"),
    EMAIL_ADDRESS("emailAdresseAktualisieren"),

    // campaigns
    CAMPAIGN_SHOW("/vorschaltseite/%s"),

    // rating after topup
    RATING_RATE("/rating/rate"),
    RATING_CANCEL("/rating/cancel"),
    RATING_SHOW("rating/show");

    /**
     * Link values are plain segments without a leading slash and are passed unchanged to
     * setCurrentScreen(Links).
     */
    enum class Links constructor(private val text: String) {

        ENTGELTNACHWEIS("entgeldnachweis"),
        ERSATZSIM("ersatzSIM"),
        RUFNUMMERUEBERNAHME("rufnummer\u00fcbernahme"),
        KENNTWORTAENDERN("kennwort\u00c4ndern"),
        NUTZUNGSDATEN("nutzungsdaten"),
        SIMKARTESPERREN("simkartesperren"),
        MANAGESESSIONS("sitzungenverwalten"),
        CHANGEOWNER("besitzerwechsel"),
        NUMMERNSPERREN("0900nummernsperren"),
        GUTHABENAUSBEZAHLEN("guthabenausbezahlen"),

        // personal data / payment
        BANKDATA("bankdaten"),
        PINPUK("pinpuk"),
        DOWNLOADDATA("datenmitnahme"),
        DATAABZUG("datenabzug"),
        UMSATZSTEUERBELEGE("umsatzsteuerbelege"),
        ENTGELTNACHWEISE("entgeltnachweise"),
        TELEFONBUCHEINTRAG("telefonbucheintrag"),
        HANDYEINSTELLUNGEN("handyeinstellungen"),
        HANDY_SHOP("handyshop"),
        DATENVERBRAUCH("datenverbrauch"),

        // legals external links
        IMPRESSUM("impressum"),
        RECHTLICHES("rechtliches"),
        DATENSCHUTZ("datenschutz"),
        AGB("agb"),
        ROAMING("roaming"),
        WIDERRUFSBELEHRUNG("widerrufsbelehrung"),
        OPENSOURCELIZENZEN("openSourceLizenzen"),
        CANCEL_CONTRACT("kuendigung"),

        ACCOUNT_PERSONAL_DATA("persoenlichedaten"),
        FAQ("faq"),
        MORE_SETTINGS("weitereEinstellungen");

        /**
         * Returns the link text rather than the entry name, so the name itself is never sent.
         */
        override fun toString(): String {
            return text
        }
    }

    /**
     * Without this override toString would return the entry name, such as TARIFF, instead of the
     * path text that the helper reports.
     */
    override fun toString(): String {
        return text
    }
}

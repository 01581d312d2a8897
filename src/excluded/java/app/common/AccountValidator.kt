package app.common

import android.text.Editable
import app.config.normalizeCode
import org.iban4j.a_2
import org.iban4j.d_2
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

class AccountValidator {
    companion object {
        // regex for a plain account number
        private const val accountRegex = "^[0-9]{5,12}$"

        // regex for a plain bank number
        private const val banknumberRegex = "^[0-9]{8}$"

        /**
         * Compiled once and shared; each call makes its own Matcher, since a Pattern can be shared
         * across threads but a Matcher cannot.
         */
        private val accountRegexPattern: Pattern = Pattern.compile(accountRegex)
        private val banknumberRegexPattern: Pattern = Pattern.compile(banknumberRegex)

        /**
         * The !! cannot throw, because hasCountryCodeLetters returns false for null and && stops
         * there. Lowercasing with Locale.ROOT makes "DE" and "De" match under any device locale.
         */
        private fun startsWithDe(str: String?) = hasCountryCodeLetters(str) && str!!.toLowerCase(Locale.ROOT).startsWith("de")

        fun startsWithDeEditable(editable: Editable?) = startsWithDe(editable?.toString())

        fun hasCountryCodeLettersEditable(editable: Editable?) = hasCountryCodeLetters(editable?.toString())

        /**
         * Only ASCII letters count, checked on the trimmed text; null or fewer than two characters
         * gives false. Example: " de12" gives true, "d1" gives false.
         */
        fun hasCountryCodeLetters(str: String?): Boolean {
            str?.let { input ->
                // the first two characters after trimming must be letters
                return input.trim { it <= ' ' }.length >= 2 && input.trim { it <= ' ' }.subSequence(0, 2).toString().matches("^[A-Za-z]{2}".toRegex())
            }
            return false
        }

        /**
         * Validates the account id, together with the bank id where needed
         *
         * A plain account number is valid with a plain bank number. Otherwise an account id
         * starting with "de" only needs a valid account id, all others need a valid
         * account id and a valid bank id.
         */
        fun isValidAccount(accountId: String, bankId: String): Boolean {
            if (accountId.isBlank()) return false

            val trimmedNewStr = normalizeCode(accountId)
            val trimmedNewBankCodeStr = normalizeCode(bankId)

            // A plain account number with a blank bank id is rejected here; with a non-blank bank
            // id that is not eight digits it falls through to the checks below.
            if (isIbanNumber(trimmedNewStr)) {
                if (trimmedNewBankCodeStr.isBlank()) return false

                if (isBankNumber(trimmedNewBankCodeStr)) {
                    return true
                }
            }

            // A plain account number never starts with letters, so it always takes the branch that
            // also needs a valid bank id.
            return if (startsWithDe(trimmedNewStr)) {
                isValidAccountId(trimmedNewStr)
            } else {
                isValidAccountId(trimmedNewStr) && isValidBankId(trimmedNewBankCodeStr)
            }
        }

        /**
         * Validates the bank id
         *
         * A plain bank number is valid, any other code has to pass the iban4j validation.
         */
        fun isValidBankId(bankId: String): Boolean {
            if (bankId.isBlank()) return false

            val newBankCodeStr = normalizeCode(bankId)

            if (isBankNumber(newBankCodeStr)) return true

            // Any exception from a_2.f counts as invalid.
            try {
                a_2.f(newBankCodeStr)
                return true
            } catch (e: Exception) {
                return false
            }
        }

        /**
         * Validates the account id
         *
         * A plain account number is valid, any other code has to pass the iban4j validation.
         */
        @Suppress("MemberVisibilityCanBePrivate")
        fun isValidAccountId(accountId: String): Boolean {
            val trimmedNewStr = normalizeCode(accountId)

            if (isIbanNumber(trimmedNewStr)) return true

            try {
                d_2.j(trimmedNewStr)
                return true
            } catch (e: Exception) {
                return false
            }
        }

        private fun isIbanNumber(textToMatch: String): Boolean {
            @Suppress("JoinDeclarationAndAssignment")
            val matcher: Matcher
            matcher = accountRegexPattern.matcher(textToMatch)
            return matcher.matches()
        }

        private fun isBankNumber(textToMatch: String): Boolean {
            @Suppress("JoinDeclarationAndAssignment")
            val matcher: Matcher
            matcher = banknumberRegexPattern.matcher(textToMatch)
            return matcher.matches()
        }
    }
}

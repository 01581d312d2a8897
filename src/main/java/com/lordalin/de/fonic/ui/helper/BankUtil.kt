package com.lordalin.de.fonic.ui.helper

import android.text.Editable

import com.lordalin.de.fonic.removeSpecialCharactersWhitespacesAndUppercase

import org.iban4j.BicUtil
import org.iban4j.IbanUtil

import java.util.Locale

class BankUtil {
    companion object {
        /**
         * Generally checks the account ID if it may be valid.
         * More sophisticated validation is done by
         * [is IBAN account ID valid][isIbanAccountIdValid] or
         * [couldBeGermanIban].
         *
         * @param editable entered account ID string
         * @return // true if the given CharSequence could be a valid IBAN
         */
        fun couldBeIban(editable: Editable?): Boolean {
            return editable?.let {
                couldBeIban(
                    editable.toString()
                )
            } ?: false
        }

        /**
         * Only checks that the trimmed input starts with two letters; length and checksum are not
         * examined. Null input, or fewer than two characters left after trimming, gives false.
         */
        fun couldBeIban(input: String?): Boolean {
            if (input == null) {
                return false
            }
            if (input.trim { it <= ' ' }.length < 2) {
                return false
            }
            val trimmedString = input.trim { it <= ' ' }
            val countryCode = trimmedString.substring(0, 2)
            // matches() needs the whole two-character prefix to be letters, in either case: "DE"
            // and "de" pass, "D1" fails.
            return countryCode.matches(Regex("^[A-Za-z]{2}"))
        }

        /**
         * Generally checks the account ID if it may be valid
         * and inquires special features of German IBAN 'account ID'.
         *
         * @param editable entered account ID string
         * @return  // true if the account ID matches a German IBAN
         */
        fun couldBeGermanIban(editable: Editable?): Boolean {
            return editable?.let {
                couldBeGermanIban(
                    editable.toString()
                )
            } ?: false
        }

        private fun couldBeGermanIban(input: String): Boolean {
            return couldBeIban(input) && input.trim { it <= ' ' }.lowercase(Locale.ROOT).startsWith("de")
        }

        /**
         * Checks the IBAN String extensively if it is valid.
         *
         * @param accountId String to be checked for being a valid IBAN or German account number
         * @return `true` if the given accountId is a valid IBAN, `false` if not.
         */
        fun isIbanAccountIdValid(accountId: String): Boolean {
            // valid IBAN consists of country code + checksum + BBAN
            val trimmedIban = accountId.removeSpecialCharactersWhitespacesAndUppercase()

            // Digits-only input of 5 to 12 characters returns true before IbanUtil.validate is reached, so no
            // checksum is applied to it.
            if (trimmedIban.matches(Regex("^[0-9]{5,12}$"))) {
                // some account IDs may come as number only without country code and checksum, so they only match BBAN pattern or they may only be valid German account numbers
                return true
            }

            try {
                // Any exception thrown by IbanUtil.validate makes the result false; returning normally counts
                // as valid.
                IbanUtil.validate(trimmedIban)
            } catch (e: Exception) {
                return false
            }
            return true
        }


        /**
         * Checks the BIC String extensively if it is valid.
         * 8-digit German BLZ also pass as valid input
         *
         * @param bankId String to be checked for being a valid BIC
         * @return `true` if the given bankId is a valid BIC, `false` if not.
         */
        fun isBicBlzValid(bankId: String): Boolean {
            // Blank input is rejected before cleaning, so it never reaches BicUtil.validate.
            if (bankId.isBlank()) {
                return false
            }

            val trimmedBIC = bankId.removeSpecialCharactersWhitespacesAndUppercase()
            //have BLZ
            if (trimmedBIC.matches(Regex("^[0-9]{8}$"))) {
                return true
            }

            try {
                BicUtil.validate(trimmedBIC)
            } catch (e: Exception) {
                return false
            }
            return true
        }

        /**
         * Checks, whether given bank information is valid to some degree.
         *
         * @return if bank information could be valid
         */
        fun isBankDataValid(accountId: String, bankId: String): Boolean {
            // Only the account ID is checked for blank here; a blank bank ID is caught further
            // down.
            if (accountId.isBlank()) {
                return false
            }

            val trimmedStringAccountId = accountId.removeSpecialCharactersWhitespacesAndUppercase()
            val trimmedStringBankId = bankId.removeSpecialCharactersWhitespacesAndUppercase()
            // Checks if it is a non-IBAN account ID + bank ID (account ID has 5-12 characters, bank ID has 8)
            if (trimmedStringAccountId.matches(Regex("^[0-9]{5,12}$"))) {
                // A digits-only account ID with a blank bank ID fails. With any other bank ID that
                // is not eight digits, it falls through, and the result then rests on
                // isBicBlzValid.
                if (trimmedStringBankId.isNullOrBlank()) {
                    return false
                } else if (trimmedStringBankId.matches(Regex("^[0-9]{8}$"))) {
                    return true
                }
            }

            // A German account ID does not need a bank ID; any other account ID also needs a valid
            // BIC or BLZ.
            return if (couldBeGermanIban(trimmedStringAccountId)) {
                isIbanAccountIdValid(trimmedStringAccountId)
            } else {
                isIbanAccountIdValid(
                    trimmedStringAccountId
                ) && isBicBlzValid(trimmedStringBankId)
            }
        }
    }


}

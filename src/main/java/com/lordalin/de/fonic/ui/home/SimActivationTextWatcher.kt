/*
 * Enables the SIM activation submit button only while the watched input holds text. Only
 * afterTextChanged acts: it checks the whole content after each edit and recolours the button
 * using the fragment's context.
 */
package com.lordalin.de.fonic.ui.home

import android.text.Editable
import android.text.TextWatcher

import app.ui.binding.SimActivationBinding
import com.lordalin.de.fonic.enableOrDisableWithColorizing

class SimActivationTextWatcher(
    private val binding: SimActivationBinding,
    private val fragment: HomeFragment
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // no implementation needed
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // no implementation needed
    }

    override fun afterTextChanged(s: Editable?) {
        // A null Editable counts as empty, so null or "" disables the button and "1" enables it.
        val isEnabled = s?.toString()?.isNotEmpty() ?: false
        binding.simActivationSubmit.enableOrDisableWithColorizing(fragment.context, isEnabled)
    }
}

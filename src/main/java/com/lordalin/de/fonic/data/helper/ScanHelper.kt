package com.lordalin.de.fonic.data.helper

import android.text.SpannableStringBuilder
import com.google.mlkit.vision.text.Text
import com.lordalin.de.fonic.isVoucherValid
import java.io.File

/**
 * Voucher codes in the text that ML Kit's text recognition read from a photo of a voucher, and the
 * clean-up of those photos.
 */
object ScanHelper {

    /**
     * Each recognized line, without spaces, that is all digits and has a voucher's length; each
     * code once, in reading order.
     */
    fun analyzeText(text: Text): List<String> =
        text.textBlocks
            .flatMap { it.lines }
            .map { it.text.replace(" ", "") }
            .filter { line -> line.isNotEmpty() && line.all { it.isDigit() } && SpannableStringBuilder(line).isVoucherValid() }
            .distinct()

    /**
     * Deletes the photos taken for scanning, the files directly in directory.
     */
    fun deleteScanImages(directory: File) {
        directory.listFiles()?.filter { it.isFile }?.forEach { it.delete() }
    }
}

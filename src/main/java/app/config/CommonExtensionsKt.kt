package app.config

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.ContextCompat.getColor
import androidx.core.content.ContextCompat.getDrawable
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.DrawableCompat
import com.lordalin.de.fonic.ui.error.ErrorMessage
import app.ui2.SafeClickListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.lordalin.de.fonic.data.error.ErrorResponse
import com.lordalin.de.fonic.data.error.RetrofitException
import com.lordalin.de.fonic.ui.Gauge
import com.lordalin.de.fonic.ui.error.ErrorKind
import de.fonic.lidl.R
import java.io.File
import java.lang.ref.WeakReference
import java.security.MessageDigest
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

/** Just the same as View.GONE but semantically more meaningful */
fun View.hideView() { visibility = View.GONE }

/** Just the same as View.VISIBLE but semantically more meaningful */
fun View.showView() { visibility = View.VISIBLE }

/** Helper function to check whether a weak reference is not cleared */
fun WeakReference<*>?.isReferenceAlive() = this?.get() != null

/** Clears a weak reference explicitly */
fun WeakReference<*>?.clearReference() { this?.clear() }

/** Gets a hex string digest of given type for an input string. */
fun String.digest(algorithm: String = "SHA-256"): String {
    return MessageDigest.getInstance(algorithm).digest(toByteArray())
        .fold (StringBuilder()) { b, c -> b.append("%02x".format(c)) }
        .toString()
}

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE)
            as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Checks if the given throwable is of type [RetrofitException] and its
 * HTTP response code is 500, indicating an internal server error.
 */
fun Throwable.isInternalServerError(): Boolean {
    val e1: RetrofitException = this.asRetrofitException() ?: return false

    return e1.responseCode == HTTP_500
}

/**
 * Checks if the given throwable is of type [RetrofitException] and its
 * HTTP response code is 503, indicating a service unavailable error.
 */
fun Throwable.isServiceUnavailable(): Boolean {
    val e1: RetrofitException = this.asRetrofitException() ?: return false

    return e1.responseCode == HTTP_503
}

/**
 * Check if today lies within the provided (inclusive) bounds
 */
fun isWithinDateRange(startDate: LocalDate, endDate: LocalDate): Boolean {
    val today = LocalDate.now()

    // Both bounds are inclusive. A start after the end always gives false.
    return !today.isBefore(startDate) && !today.isAfter(endDate)
}

/**
 * Checks whether provided email address is valid
 */
fun String.isValidEmail(): Boolean {
    return this.isNotEmpty() &&
            Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

/**
 * Checks whether an edit text field is empty or not
 */
fun EditText.isTextEmpty() = this.text?.isEmpty() ?: true

fun String.exceedsMaxLength() = length > MAX_LENGTH

/**
 * Holds true if this is only a digits (0..9) proper phone number in German number format
 */
fun String.isValidGermanPhoneNumber(): Boolean {
    val pattern = "(0|0049|\\+49)[0-9]{10,12}$".toRegex()

    if (!pattern.matches(this)) return false

    // The whole string must match the pattern and also be 11 or 12 characters long, e.g.
    // "01701234567" (11) passes.
    return this.let { it.length == 11 || it.length == 12}
}

fun ErrorMessage.matchesAnyCode(code: String): Boolean =
    errorCode.equals(code, ignoreCase = true) || message.equals(code, ignoreCase = true)

/**
 * Checks whether package for given [packageName] is installed
 */
@Suppress("SwallowedException")
fun PackageManager.isPackageInstalled(packageName: String): Boolean {
    return try {
        // getPackageInfo throws when the package is unknown, which is read as not installed.
        getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)

        true
    } catch (e: Exception) {
        false
    }
}

/**
 * Check if given throwable is caused by some network error, for example missing Internet connection
 */
fun Throwable.isNetworkError(): Boolean =
    this.asRetrofitException()?.kind == ErrorKind.NETWORK

/**
 * Checks if the given throwable is of type [RetrofitException] and its
 * HTTP response code is 401, indicating an unauthorized access.
 */
fun Throwable.isUnauthorized(): Boolean {
    val e1: RetrofitException = this.asRetrofitException() ?: return false

    return e1.responseCode == HTTP_401
}

fun Throwable.getErrorKind(): ErrorKind {
    val kind = asRetrofitException()?.kind ?: return ErrorKind.UNEXPECTED
    // A 503 reports MAINTENANCE whatever kind the exception carries. Any non-Retrofit throwable is
    // UNEXPECTED.
    if (isServiceUnavailable()) return ErrorKind.MAINTENANCE
    return kind
}


/**
 * Checks whether the trimmed text has the length of a valid card number
 */
fun Editable.isValidCardNumber(): Boolean {
    // Only surrounding blanks are trimmed, and every remaining character counts, so inner spaces
    // or dashes change the length.
    val countOfDigits = this.toString().trim { it <= ' ' }.count()

    return countOfDigits == CARD_LENGTH_ACTIVE || countOfDigits == CARD_LENGTH_BLOCKED
}

/**
 * Locale for German region
 */
val germanLocale: Locale = Locale.GERMANY


fun String.parseDate(datePattern: String): DateTime {
    val fmt = DateTimeFormat.forPattern(datePattern)

    // Joda throws IllegalArgumentException when the text does not fit the pattern.
    return fmt.parseDateTime(this)
}

fun String.parseAsDate(datePattern: String = "yyyy-MM-dd") = this.parseDate(datePattern)

fun String.digitsOnly(): String {
    if (this.isEmpty()) return ""

    return buildString(this.count()) {
        forEach { ch ->
            if (ch.isDigit()) append(ch)
        }
    }
}

fun EditText.getTextWithoutSpaces(): String {
    return getTrimmedText().replace(" ", "")
}

fun String.normalizeCode(): String {
    if (isEmpty()) return ""

    return this
        .replace(Regex("\\s+"), "")
        .replace(Regex("[^a-zA-Z0-9]"), "")
        .uppercase()
}
/**
 * Every "+49" is replaced, not only a leading one: "+491701234567" becomes "01701234567".
 */
fun String.toNationalNumber(): String = this.replace("+49","0")

/**
 * The number as the campaign service knows it: international, without "+", e.g. "01701234567"
 * becomes "491701234567".
 */
fun String.toApiMsisdn(): String {
    val number = sanitizePhoneNumber()
    return when {
        number.startsWith("+") -> number.substring(1)
        number.startsWith("0") -> "49" + number.substring(1)
        else -> number
    }
}


/**
 * Helper function to add safe click listener to the given view
 */
fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
    setOnClickListener(SafeClickListener { onSafeClick(it) })
}

fun Dialog.withExpandedBottomSheet() {
    setOnShowListener { expandBottomSheet(it) }
}

private fun expandBottomSheet(di: DialogInterface) {
    // Throws ClassCastException if the dialog is not a BottomSheetDialog.
    val sheetDialog = di as BottomSheetDialog
    val bottomSheet = sheetDialog.findViewById<View>(R.id.design_bottom_sheet)

    if (bottomSheet != null) {
        val behavior = BottomSheetBehavior.from(bottomSheet)
        if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // With a zero peek height the collapsed state has no visible sheet, so the callback below
        // treats collapsing like hiding.
        behavior.peekHeight = 0

        // Auto-dismiss when user manually drags the modal downwards
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED ||
                    newState == BottomSheetBehavior.STATE_HIDDEN

                ) {
                    sheetDialog.dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
        })
    }
}

fun TextInputLayout.setFieldError(valid: Boolean, errorMessage: String?) {
    if (valid) clearFieldError() else showFieldError(errorMessage)
}

/** Applies the letter spacing of 0.07 em starting from api 21 */
fun TextView?.applyLetterSpacing() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this != null) {
        letterSpacing = 0.07F
    }
}

/**
 * Normalizes a phone number: removes whitespace, fixes the leading "1", "490" and "+490"
 * prefixes and drops every character that is neither a digit nor '+'
 */
fun String.sanitizePhoneNumber(): String {
    if (isEmpty()) return ""

    var number = this.replace(Regex("\\s+"), "")

    // A bare leading "1" is taken as a mobile number missing its trunk zero, e.g. "1701234567"
    // becomes "01701234567"; the check above makes replaceFirst hit index 0.
    if (number.isNotEmpty() && number.substring(0, 1) == "1") {
        number = number.replaceFirst("1", "01")
    }
    // "490…" is a country code written with a kept trunk zero: "4901701234567" becomes
    // "01701234567".
    if (number.length >= 3 && number.substring(0, 3) == "490") {
        number = number.replaceFirst("490", "0")
    }
    // "+4901701234567" becomes "+491701234567". The plus sign is kept here and survives the filter
    // below.
    if (number.length >= 4 && number.substring(0, 4) == "+490") {
        number = number.replaceFirst("+490", "+49")
    }

    var result = number
    for (ch in number) {
        if (!ch.isDigit() && ch != '+') {
            // This removes every occurrence of the character at once, so "0170-12/34" becomes
            // "0170 12 34" with the gaps gone: "01701234".
            result = result.replace(ch.toString(), "", ignoreCase = true)
        }
    }
    return result
}

fun TextInputLayout?.clearFieldError() {
    this?.let {
        isErrorEnabled = false
        error = null
    }
}

fun TextInputLayout?.showFieldError(errorMessage: String?) {
    if (this == null) return

    isErrorEnabled = true
    error = errorMessage
}

fun Drawable.tintDrawable(context: Context, @ColorRes color: Int): Drawable {
    val wrapDrawable = DrawableCompat.wrap(this)
    DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(context, color))
    return wrapDrawable
}

/** Clears up resources held by disposables silently */
fun io.reactivex.rxjava3.disposables.Disposable?.disposeQuietly() {
    if (this != null && !isDisposed) dispose()
}

/** The same for RxJava 2 disposables */
fun io.reactivex.disposables.Disposable?.disposeQuietly() {
    if (this != null && !isDisposed) dispose()
}

/**
 * Tint the background if api is lower than 21 or [forceTint] is passed as **true**
 */
fun View.tintBackground(@ColorRes color: Int, forceTint: Boolean) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || forceTint) {
        val wrapDrawable = DrawableCompat.wrap(background)
        DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(context, color))

        background = wrapDrawable
    }
}

fun Button?.setButtonEnabled(context: Context?, enabled: Boolean) {
    if (context == null || this == null) return

    isEnabled = enabled

    if (enabled) {
        background.colorFilter = null
        setTextColor(getColor(context, R.color.brand_text_color))
    } else {
        background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.LTGRAY, BlendModeCompat.SRC_IN)
        setTextColor(Color.GRAY)
    }
}

fun getTintedDrawable(context: Context, @DrawableRes id: Int, @ColorRes color: Int): Drawable {
    val wrapped = DrawableCompat.wrap(getDrawable(context, id)!!)
    DrawableCompat.setTint(wrapped, getColor(context, color))

    return wrapped
}

/**
 * Formats double to Euro with 2 decimal places based on the German locale
 */
fun Double.formatEuro(): String = "%.2f €".format(germanLocale, this)

/**
 * Renders a Gauge widget to a bitmap image of the widget gauge size
 */
fun Gauge.renderGaugeToBitmap(): Bitmap {
    val size = context.resources.getDimension(R.dimen.widget_gauge_size).toInt()

    measure(size, size)
    // Layout gives the view its bounds. Without it, drawing into the canvas would use a zero-sized
    // view.
    layout(0, 0, size, size)

    val widgetSize = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)

    draw(Canvas(widgetSize))

    return widgetSize
}

/**
 * Formats an integer amount in Euro
 */
fun Int.formatEuroAmount(): String = "$this €"

fun String.formatGroupedNumber(): String {
    if (isEmpty()) return ""

    // Only 11 or 12 characters are grouped, e.g. "01701234567" becomes "0170 1234 567". Any other
    // length gives "".
    return if (length <= 12 && length >= 11) {
        "${substring(0, 4)} ${substring(4, 8)} ${substring(8)}"
    } else {
        ""
    }
}

fun String.substringBeforeSpace(): String {
    return if (this.indexOf(" ") == -1) {
        this
    } else {
        // "12 GB" gives "12". Text without a space is returned whole.
        substring(0, this.indexOf(" "))
    }
}

/**
 * Input must be "yyyy-MM-dd". The output is day.month.year with two-digit day and month.
 */
fun String.formatDateGerman() = this.parseAsDate().toString("dd.MM.yyyy")

fun DateTime.daysBetween(from: DateTime = DateTime.now()) =
    Days.daysBetween(from.toLocalDate(), this.toLocalDate()).days

fun Intent?.getDeepLinkPath(): String {
    if (this == null) return ""

    if (action != Intent.ACTION_VIEW) return ""

    return data?.toString()?.takeIf { it.isNotEmpty() }?.substringAfterLast('/').orEmpty()
}

fun getErrorMessage(
    context: Context,
    errorMessage: ErrorMessage?,
    @StringRes stringIdHttpDefault: Int = 0,
): String {
    if (errorMessage == null) return context.getString(R.string.generic_error)

    // A non-empty userMessage from the server wins over any local string. A stringIdHttpDefault of
    // 0 means no default was given.
    return errorMessage.userMessage.takeIf { !it.isNullOrEmpty() }
        ?: when (errorMessage.kind) {
            ErrorKind.UNEXPECTED -> context.getString(R.string.generic_error)
            ErrorKind.NETWORK    -> context.getString(R.string.check_network_connection)
            else -> if (stringIdHttpDefault > 0) {
                context.getString(stringIdHttpDefault)
            } else {
                context.getString(R.string.generic_error)
            }
        }
}

fun Throwable.toErrorInfo(): ErrorMessage {
    val ret = ErrorMessage().apply { kind = ErrorKind.UNEXPECTED }

    asRetrofitException()?.let {
        ret.apply {
            // Only HTTP errors copy fields from the error body; a null body leaves all three null.
            // The kind is taken from the Retrofit exception.
            kind = it.kind
            if (it.kind == ErrorKind.HTTP) {
                val errorResponse = it.getErrorBodyAs(ErrorResponse::class.java)

                message = errorResponse?.message
                userMessage = errorResponse?.userMessage
                errorCode = errorResponse?.errorCode
            }
        }
    } ?: return ret

    return ret
}

/**
 * Returns the index of the first digit, or 0 if there is none
 */
fun String.indexOfFirstDigit(): Int {
    forEachIndexed { index, ch ->
        if (ch.isDigit()) return index
    }
    // Zero is also returned when the first character is a digit, so the two cases look the same.
    return 0
}

fun DateTime?.formatDate(): String {
    if (this == null) return ""

    val fmt = DateTimeFormat.forPattern("dd.MM.yyyy")

    return fmt.print(this)
}

fun Throwable?.asRetrofitException(): RetrofitException? = this as? RetrofitException

/**
 * Returns the form field’s text as string without leading / trailing spaces.
 */
fun EditText.getTrimmedText() = this.text.toString().trim()

/**
 * Returns the form field’s text without leading / trailing spaces and control characters.
 */
fun EditText.getTrimmedCharSequenceText(): String {
    var startIndex = 0
    var endIndex = length() - 1
    var startFound = false

    // The scan moves the start forward past characters up to ' ', then the end backward. Empty or
    // all-blank text leaves startIndex at endIndex + 1, giving "".
    while (startIndex <= endIndex) {
        val index = if (!startFound) startIndex else endIndex
        val match = this.text.toString()[index] <= ' '

        if (!startFound) {
            if (!match) {
                startFound = true
            } else {
                startIndex++
            }
        } else {
            if (match) {
                endIndex--
            } else {
                break
            }
        }
    }

    return this.text.toString().subSequence(startIndex, endIndex + 1).toString()
}

fun View.showSnackbar(text: String?, duration: Int = Snackbar.LENGTH_LONG) {
    if (text.isNullOrEmpty()) return

    Snackbar.make(this, text, duration).show()
}

fun Context.getFileUri(file: File): Uri = FileProvider.getUriForFile(
        this,
        "${packageName}.provider",
        file
    )

private const val MAX_LENGTH = 12
private const val HTTP_500 = 500
private const val HTTP_503 = 503
private const val HTTP_401 = 401
private const val CARD_LENGTH_ACTIVE = 12
private const val CARD_LENGTH_BLOCKED = 16

/*
 * Top-level helpers, gathered under the JVM class name ExtensionsKt, for Android views, text
 * input, phone-number and voucher checks, currency and Joda-Time dates, Glide image loading, a
 * mail-app chooser, bottom sheets and Retrofit error handling. They keep no mutable state; they
 * share only the constants and defaultLocale declared here. Phone input is meant to pass through
 * cleanMsisdn, then isMsisdnValid, then formatMsisdn. Errors flow from getRetrofitException into
 * getErrorKind, getErrorMessage and the status-code checks, and getErrorMessageForKind turns an
 * ErrorMessage into display text.
 */
@file:JvmName("ExtensionsKt")

package com.lordalin.de.fonic

import android.app.Dialog
import app.config.EnvironmentSettings
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.text.parseAsHtml
import androidx.core.text.toHtml
import androidx.core.text.toSpanned
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.lordalin.de.fonic.data.error.ErrorResponse
import com.lordalin.de.fonic.data.error.RetrofitException
import com.lordalin.de.fonic.ui.SafeClickListener
import com.lordalin.de.fonic.ui.error.ErrorKind
import com.lordalin.de.fonic.ui.error.ErrorMessage
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import okhttp3.Credentials
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import timber.log.Timber

fun View.addTintedBackground(
    @DrawableRes drawableId: Int,
    @ColorRes colorId: Int = 2131099732,
) {
    // If the resource cannot be loaded, getDrawable returns null and the view's background becomes
    // null.
    val unwrappedBackground = ContextCompat.getDrawable(context, drawableId)
    background = unwrappedBackground?.tint(context, colorId)
}

fun Drawable.tint(context: Context, @ColorRes color: Int): Drawable =
    DrawableCompat
        .wrap(this).apply {
            DrawableCompat.setTint(
                this,
                ContextCompat.getColor(context, color)
            )
        }

/**
 * The view must already have a background, because it is passed straight into DrawableCompat.wrap.
 */
fun View.tintBackground(@ColorRes colorId: Int = 2131099732) {
    val wrappedBackground = DrawableCompat.wrap(background)
    DrawableCompat.setTint(wrappedBackground, ContextCompat.getColor(context, colorId))
    background = wrappedBackground
}

fun tintDrawable(context: Context, @DrawableRes drawableId: Int, @ColorRes colorId: Int): Drawable {
    // The !! throws a NullPointerException if the drawable resource cannot be loaded.
    val drawable = ContextCompat.getDrawable(context, drawableId)!!
    val wrappedDrawable = DrawableCompat.wrap(drawable)
    DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, colorId))
    return wrappedDrawable
}

fun Button?.enableOrDisableWithColorizing(context: Context?, enable: Boolean) {
    // Does nothing when either the context or the button is null. The button must also have a
    // background, because its colorFilter is written directly.
    if (context != null && this != null) {
        isEnabled = enable
        if (enable) {
            background.colorFilter = null
            setTextColor(ContextCompat.getColor(context, 2131099697))
        } else {
            // SRC_IN paints the background's drawn pixels light gray while keeping its shape, so a
            // disabled button looks greyed out. Enabling the button removes this filter again.
            background.colorFilter =
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.LTGRAY, BlendModeCompat.SRC_IN)
            setTextColor(Color.GRAY)
        }
    }
}

fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    // Each click is handed to SafeClickListener, which calls onSafeClick. This replaces any
    // listener set earlier.
    val safeClickListener = SafeClickListener {
        onSafeClick(it)
    }
    setOnClickListener(safeClickListener)
}

/**
 * The authority is the package name plus ".provider", so it must match the FileProvider declared
 * in the manifest. FileProvider throws IllegalArgumentException for files outside its configured
 * paths.
 */
fun Context.getUriForFile(file: File): Uri = FileProvider.getUriForFile(this, "$packageName.provider", file)

fun Intent?.getDeepLink(): String {
    if (this == null) {
        return ""
    }

    if (this.action != Intent.ACTION_VIEW) {
        return ""
    }

    val url = this.data
    if (!(url == null || url.toString().isEmpty())) {
        // Returns only the last path segment: a data URI ending in "/offers/spring" gives
        // "spring", and a URI ending with '/' gives "". Non-VIEW intents, null intents and empty
        // data all give "".
        return url.toString().substringAfterLast('/')
    }

    return ""
}

fun View.hideKeyboard() {
    val inputManager = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // If the view is not attached, its windowToken is null and no keyboard is hidden.
    inputManager.hideSoftInputFromWindow(this.windowToken, 0)
}

/**
 * Zero is treated like null because 0 is never a valid resource id.
 */
fun @receiver:StringRes Int?.isNotNullOrZero() = this != null && this != 0

/**
 * Walks the tree depth-first. A child's descendants are added before the child itself, and the
 * receiver is never included.
 */
fun <T : View> ViewGroup.getViewsByType(tClass: Class<T>): List<T> {
    val items: MutableList<T?> = ArrayList()

    for (index in 0 until childCount) {
        getChildAt(index)?.let { view ->
            if (view is ViewGroup) {
                items.addAll(view.getViewsByType(tClass))
            }

            if (tClass.isInstance(view)) {
                tClass.cast(view)?.let {
                    items.add(it)
                }
            }
        }
    }

    return items.filterNotNull()
}

fun TextView?.applySpacingToTextView() {
    // Letter spacing is given in ems, so 0.07 adds 7% of the text size between characters. A null
    // TextView is ignored.
    this?.letterSpacing = 0.07f
}

/**
 * isVoucherValid accepts only codes whose trimmed length is 12 or 16.
 */
const val VOUCHER_LENGTH_2 = 16
private const val VOUCHER_LENGTH_1 = 12
/**
 * Because String.matches must cover the whole string and length is capped at 12, only "0" followed
 * by 10 or 11 digits can pass isMsisdnValid. A "+49" prefix plus 10 digits is already 13
 * characters.
 */
private const val msIsdnPattern = "(0|0049|\\+49)[0-9]{10,12}\$"
private const val MSISDN_MAX_LENGTH = 12
private const val MSISDN_MIN_LENGTH = 11

val defaultLocale: Locale = Locale.GERMANY

fun Int.formatAsCurrency(): String = "$this €"

/**
 * The German locale gives a decimal comma, so 3.5 becomes "3,50 €". The Int version adds no
 * decimals: 5 becomes "5 €".
 */
fun Double.formatAsCurrency(): String = String.format(defaultLocale, "%.2f €", this)

fun String.cleanMsisdn(): String {
    if (this.isEmpty()) return ""

    // Worked example: "+49 0171 1234567" loses its spaces to become "+4901711234567". The "+490"
    // step then turns it into "+491711234567".
    var cleanedMsisdn = this.replace("\\s+".toRegex(), "")

    // A number starting with "1" is missing its leading 0, so it is added back
    if (cleanedMsisdn.isNotEmpty()) {
        val number1 = cleanedMsisdn.substring(0, 1)
        if (number1 == "1") cleanedMsisdn = cleanedMsisdn.replaceFirst("1", "01")
    }

    if (cleanedMsisdn.length >= 3) {
        val number3 = cleanedMsisdn.substring(0, 3)
        // A leading "490" is country code 49 followed by a trunk zero, so "4901711234567" becomes
        // "01711234567".
        if (number3 == "490") cleanedMsisdn = cleanedMsisdn.replaceFirst("490", "0")
    }

    if (cleanedMsisdn.length >= 4) {
        val number4 = cleanedMsisdn.substring(0, 4)
        if (number4 == "+490") cleanedMsisdn = cleanedMsisdn.replaceFirst("+490", "+49")
    }

    // The loop walks a snapshot of the string taken before the loop starts. Each character that is
    // neither a digit nor '+' is removed everywhere it occurs, so "0171-123/45" becomes
    // "017112345".
    for (char in cleanedMsisdn) {
        if (!char.isDigit() && char != '+') {
            cleanedMsisdn =
                cleanedMsisdn.replace(char.toString(), "", ignoreCase = true)
        }
    }

    return cleanedMsisdn
}

fun String.formatMsisdn(): String {
    if (this.isEmpty()) return ""

    var formattedMsisdn = ""
    if (this.length >= MSISDN_MIN_LENGTH && this.length <= MSISDN_MAX_LENGTH) {
        // Splits into groups of 4, 4 and the rest: "01711234567" becomes "0171 1234 567". Any
        // length other than 11 or 12 yields "".
        formattedMsisdn = "${this.substring(0, 4)} ${this.substring(4, 8)} ${this.substring(8)}"
    }
    return formattedMsisdn
}

fun String.replaceCountryCode(): String {
    // Replaces every occurrence, not only a leading one: "+491711234567" becomes "01711234567".
    return this.replace("+49", "0")
}

fun EditText.getString() = text.toString().trim()

fun String.removeSpecialCharactersWhitespacesAndUppercase(): String {
    if (this.isEmpty()) return ""

    val trimmed = this.replace("\\s+".toRegex(), "")
    // Example: " ab-12 cd " becomes "AB12CD".
    return trimmed.replace("[^a-zA-Z0-9]".toRegex(), "").uppercase()
}

/**
 * Takes no replacement argument; it removes every run of whitespace.
 */
fun String.replaceWhitespaceWith(): String = this.replace("\\s+".toRegex(), "")

fun String.parseNumbers(): String {
    if (this.isEmpty()) return ""

    val builder = StringBuilder()
    // Keeps only characters for which Char.isDigit is true: "+49 (171)" becomes "49171".
    for (char in this) {
        if (char.isDigit()) {
            builder.append(char)
        }
    }
    return String(builder.toString().toCharArray())
}

fun String.removeHtmlATags(): String {
    return if (this.contains("<a") && this.contains("</a>")) {
        try {
            // Removes everything from the first '<' to the last '>', including text between them.
            // "Go <a href='x'>here</a> now" becomes "Go  now". The text is changed only when it
            // contains both "<a" and "</a>".
            val start = this.indexOf('<')
            if (start == -1) return this else {
                val end = this.lastIndexOf('>')
                if (end == -1) return this
                this.removeRange(start, end + 1).toString()
            }
        } catch (e: Throwable) {
            Timber.e(e, "Error removing Html Tags")
            this
        }
    } else {
        this
    }
}

val String?.isDigitsOnly: Boolean
    get() {
        // A null or empty string gives false, since \d+ needs at least one digit.
        return this?.matches(Regex("\\d+")) ?: false
    }

fun String.parseAsDate(datePattern: String = "yyyy-MM-dd"): DateTime =
    DateTimeFormat.forPattern(datePattern).parseDateTime(this)

fun String.getAsFormattedDate(): String {
    return if (this.isEmpty())
        ""
    else
        this.parseAsDate().toString("dd.MM.yyyy")
}

fun String.getHtmlText(): Spanned {
    // Both branches use the legacy HTML parsing mode; the one-argument call is used only below
    // Android N.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(this)
    }
}

@Suppress("SpreadOperator")
fun Resources.getFormattedTextWithArguments(@StringRes id: Int, vararg formatArgs: Any): CharSequence {
    val text = getText(id).toSpanned()
    // The string resource's styling is turned into HTML first, so bold or italic spans survive
    // String.format. The formatted result is then parsed back into spans and trimmed.
    val escapedText = text.toHtml(0)
    val formattedText = String.format(escapedText, *formatArgs).parseAsHtml(0, null, null)
    return formattedText.trim()
}

/**
 * Only ASCII spaces are removed, after getString has trimmed the text.
 */
fun EditText.removeSpaces(): String = this.getString().replace(" ", "")

val EditText.isEmpty: Boolean
    get() {
        // Text made only of whitespace counts as not empty.
        return text == null || text.isEmpty()
    }

/**
 * The empty string is rejected before Android's EMAIL_ADDRESS pattern is applied.
 */
fun String.isEmailValid(): Boolean = if (this.isEmpty()) false else Patterns.EMAIL_ADDRESS.matcher(this)
    .matches()

fun String.isMsisdnValid(): Boolean {
    if (this.matches(msIsdnPattern.toRegex())) {
        return (this.length == MSISDN_MIN_LENGTH || this.length == MSISDN_MAX_LENGTH)
    }
    return false
}

/**
 * True if the string consists of more than [MSISDN_MAX_LENGTH] characters
 */
fun String.isMsisdnTooLong(): Boolean {
    return this.length > MSISDN_MAX_LENGTH
}

/**
 * True if the text is a voucher with a valid format
 */
fun Editable.isVoucherValid(): Boolean {
    // The text is trimmed before counting, so surrounding spaces do not affect the 12 or 16 length
    // check.
    val voucherLength = this.toString().trim().length
    return voucherLength == VOUCHER_LENGTH_1 || voucherLength == VOUCHER_LENGTH_2
}

fun TextInputLayout.showOrClearError(isValid: Boolean, errorText: String?) {
    if (isValid) {
        this.clearTextInputError()
    } else {
        this.showTextInputError(errorText)
    }
}

fun TextInputLayout?.showTextInputError(text: String?) {
    // Error mode is switched on before the text is set. A null layout is ignored here and in
    // clearTextInputError.
    this?.isErrorEnabled = true
    this?.error = text
}

fun TextInputLayout?.clearTextInputError() {
    this?.isErrorEnabled = false
    this?.error = null
}

fun View.showSnackBar(str: String?, duration: Int = Snackbar.LENGTH_LONG) {
    // Null or empty text shows no snackbar.
    if (!str.isNullOrEmpty()) {
        Snackbar.make(this, str, duration).show()
    }
}

private fun toLabeledIntentArray(
    list: List<ResolveInfo>,
    packageManager: PackageManager,
): Array<LabeledIntent?> =
    list.map { info ->
        val packageName = info.activityInfo.packageName
        // Each resolved mail app becomes a chooser entry: its launch intent, labelled with its
        // name and icon.
        LabeledIntent(
            packageManager.getLaunchIntentForPackage(packageName),
            packageName,
            info.loadLabel(packageManager),
            info.icon,
        )
    }.toTypedArray()

fun Context.openMailbox(chooserTitle: String) {
    val emailSelectorIntent = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"))
    val mailboxAppList: List<ResolveInfo> =
        packageManager.queryIntentActivities(emailSelectorIntent, 0)

    // Callers must handle ActivityNotFoundException when no app handles mailto: links.
    if (mailboxAppList.isEmpty()) {
        throw ActivityNotFoundException()
    }

    // The chooser is built around the first app's launch intent. The whole list is then added as
    // EXTRA_INITIAL_INTENTS, so every mail app is offered.
    val intent = Intent.createChooser(packageManager.getLaunchIntentForPackage(mailboxAppList[0].activityInfo.packageName), chooserTitle)

    intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, toLabeledIntentArray(mailboxAppList, packageManager))
    startActivity(intent)
}

fun Context.isDarkModeSystemWideEnabled(): Boolean {
    val uiMode = resources?.configuration?.uiMode ?: return false
    // Masks out the night bits of uiMode. A missing resources or configuration object counts as
    // not dark.
    return ((uiMode.and(Configuration.UI_MODE_NIGHT_MASK)) == Configuration.UI_MODE_NIGHT_YES)
}

fun WeakReference<*>?.hasViewReference(): Boolean {
    // A null reference, or one whose target has been collected, gives false.
    return this?.get() != null
}

fun WeakReference<*>?.clearViewReference() {
    this?.clear()
}

fun EditText.getTrimmedString(): String {
    val str = text.toString()
    var startIndex = 0
    var endIndex = str.length - 1
    var startFound = false

    // Advances startIndex past leading characters with code at most ' ', then moves endIndex back
    // past trailing ones. For "  ab " this gives indices 2..3, so "ab"; all-blank text gives "".
    while (startIndex <= endIndex) {
        val index = if (!startFound) startIndex else endIndex
        val match = str[index].code <= ' '.code

        if (!startFound) {
            if (!match) startFound = true else startIndex += 1
        } else {
            if (!match) break else endIndex -= 1
        }
    }

    return str.subSequence(startIndex, endIndex + 1).toString()
}

/**
 * GONE frees the view's layout space, while invisible() hides it but keeps its space.
 */
fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun Dialog.setupShowAndStateChangeListener() {
    this.setOnShowListener { dialog ->
        val bottomSheetDialog = dialog as BottomSheetDialog

        val sheetId = com.google.android.material.R.id.design_bottom_sheet

        bottomSheetDialog.findViewById<View?>(sheetId)?.let { bottomSheet ->
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)

            if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }

            // Opens fully on show. With a peek height of 0, a collapsed sheet would show nothing,
            // so the callback below dismisses on collapse as well as on hide.
            bottomSheetBehavior.peekHeight = 0

            // dismiss the dialog once the sheet gets collapsed or hidden
            bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN ||
                        newState == BottomSheetBehavior.STATE_COLLAPSED
                    ) {
                        bottomSheetDialog.dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // nop
                }
            })
        }
    }
}

fun Disposable?.disposeIfNecessary() {
    // Null or already disposed subscriptions are left alone, so repeated calls do nothing.
    if (this != null && this.isDisposed == false) {
        this.dispose()
    }
}

fun loadAvatarWithGlide(context: Context?, imageView: ImageView, imageUrl: String?) {
    if (context == null) {
        return
    }
    // With a null or empty URL nothing is loaded and the view's visibility is left unchanged.
    if (!imageUrl.isNullOrEmpty()) {
        imageView.visibility = View.VISIBLE
        // The signature is the current time, so every call gets a new cache key and a fresh
        // download instead of a cached avatar. The error drawable is shown when loading fails.
        Glide.with(context)
            .load(imageUrl)
            .signature(ObjectKey(System.currentTimeMillis().toString()))
            .error(2131230901)
            .into(imageView)
    }
}

fun ImageView.loadImageWithFallbackCallback(url: String, fallbackFun: () -> Unit) {
    var glideUrl: GlideUrl? = null
    // Only when EnvironmentSettings.isOatVendor is set does the request carry a Basic
    // Authorization header.
    if (EnvironmentSettings.isOatVendor) {
        val loginCredentials = Credentials.basic("x", "x")
        val headers = LazyHeaders.Builder().addHeader("Authorization", loginCredentials).build()
        glideUrl = GlideUrl(url, headers)
    } else {
        glideUrl = GlideUrl(url)
    }
    Glide.with(this).load(glideUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).listener(
        object : RequestListener<Drawable> {
            // Returning true tells Glide the failure is handled, so fallbackFun runs instead of
            // Glide's own failure handling of the target.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                fallbackFun()
                return true
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                // Returning false lets Glide put the loaded image into the view as usual.
                return false
            }
        },
    ).into(this)
}

fun PackageManager.isPackageInstalled(packageName: String): Boolean {
    return try {
        // API 33 and later use the PackageInfoFlags overload; older versions use the deprecated
        // int-flags call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getPackageInfo(
                packageName,
                PackageManager.PackageInfoFlags.of(PackageManager.GET_ACTIVITIES.toLong()),
            )
        } else {
            @Suppress("DEPRECATION")
            getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        }
        true
    } catch (e: java.lang.Exception) {
        false
    }
}

/** Check if today is within the [start] and [end] range */
fun isCurrentDateInRange(start: LocalDate, end: LocalDate): Boolean {
    val today = LocalDate.now()
    val isBeforeStartDate = today.isBefore(start)
    val isAfterEndDate = today.isAfter(end)
    // Both ends are inclusive: a range that starts and ends today returns true.
    return (!isBeforeStartDate && !isAfterEndDate)
}

/**
 * Cuts the units left text off at its first space.
 */
fun String.formatUnitsLeft(): String {
    // Example: "250 MB" gives "250"; text without a space is returned whole.
    if (this.indexOf(" ") == -1) {
        return this
    }
    return this.substring(0, this.indexOf(" "))
}

/**
 * Formats the date with [format], "dd.MM.yyyy" by default
 */
fun DateTime?.getFormattedDate(format: String = "dd.MM.yyyy"): String =
    if (this == null) "" else DateTimeFormat.forPattern(format).print(this)

/**
 * Returns the remaining day till the passed value
 */
fun getDaysDiff(to: DateTime, from: DateTime = DateTime.now()): Int {
    // Counts calendar days, ignoring time of day. The +1 counts the target day itself: today gives
    // 1, tomorrow gives 2, and yesterday gives 0. Anything further in the past is clamped to 0.
    val endDay = Days.daysBetween(from.toLocalDate(), to.toLocalDate()).days
    return (endDay + 1).coerceAtLeast(0)
}

/**
 * Uses an as? cast, so null or any other Throwable type gives null.
 */
fun Throwable?.getRetrofitException(): RetrofitException? = this as? RetrofitException

fun Throwable.getErrorKind(): ErrorKind {
    val retrofitException = getRetrofitException()
    // Throwables that are not RetrofitException, or that have no kind, map to UNEXPECTED.
    if (retrofitException?.kind == null) {
        return ErrorKind.UNEXPECTED
    }
    // A 503 response overrides the exception's own kind with MAINTENANCE.
    return if (isApiUnavailableException()) ErrorKind.MAINTENANCE else retrofitException.kind
}

fun Throwable.getErrorMessage(): ErrorMessage {
    val message = ErrorMessage()
    // kind stays UNEXPECTED whatever the exception. For HTTP errors only message, userMessage and
    // errorCode are filled from the parsed ErrorResponse body.
    message.kind = ErrorKind.UNEXPECTED
    val retrofitException = getRetrofitException() ?: return message
    if (retrofitException.kind == ErrorKind.HTTP) {
        val errorBody = retrofitException.getErrorBodyAs(ErrorResponse::class.java)
        message.message = errorBody?.message
        message.userMessage = errorBody?.userMessage
        message.errorCode = errorBody?.errorCode
    }
    return message
}

fun getErrorMessageForKind(
    context: Context,
    errorMessage: ErrorMessage?,
    @StringRes stringIdHttpDefault: Int = 0,
): String {
    // A null message falls back to the same string resource as UNEXPECTED.
    if (errorMessage == null) {
        return context.getString(2131951885)
    }
    // A non-empty userMessage from the server wins over every kind-based text.
    if (!errorMessage.userMessage.isNullOrEmpty()) {
        return errorMessage.userMessage!!
    }
    return when (errorMessage.kind) {
        ErrorKind.UNEXPECTED -> context.getString(2131951885)
        ErrorKind.NETWORK -> context.getString(2131951753)
        else -> if (stringIdHttpDefault > 0) {
            context.getString(stringIdHttpDefault)
        } else {
            context.getString(2131951885)
        }
    }
}

fun ErrorMessage.isOfType(code: String): Boolean =
    errorCode.equals(code, ignoreCase = true) || message.equals(code, ignoreCase = true)

fun Throwable.isApiInternalErrorException(): Boolean {
    val retrofitException = getRetrofitException() ?: return false
    // 500 is the HTTP Internal Server Error status.
    return retrofitException.responseCode == 500
}

fun Throwable.isApiUnavailableException(): Boolean {
    val retrofitException = getRetrofitException() ?: return false
    // 503 is HTTP Service Unavailable, which getErrorKind maps to MAINTENANCE.
    return retrofitException.responseCode == 503
}

fun Throwable.isLegalReasonsErrorException(): Boolean {
    val retrofitException = getRetrofitException() ?: return false
    // 451 is HTTP Unavailable For Legal Reasons.
    return retrofitException.responseCode == 451
}

fun Throwable.isUnauthorizedException(): Boolean {
    val retrofitException = getRetrofitException() ?: return false
    // 401 is HTTP Unauthorized.
    return retrofitException.responseCode == 401
}

fun Throwable.isRetrofitExceptionTypeIoException(): Boolean {
    val retrofitException = getRetrofitException()
    // True only for a RetrofitException whose kind is NETWORK; other throwables give false.
    return retrofitException != null && retrofitException.kind == ErrorKind.NETWORK
}

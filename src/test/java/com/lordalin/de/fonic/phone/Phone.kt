package com.lordalin.de.fonic.phone

import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.hardware.biometrics.BiometricManager
import android.hardware.fingerprint.FingerprintManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.RemoteException
import android.os.SystemClock
import android.provider.MediaStore
import android.speech.RecognizerIntent
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.AdapterView
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.Backend
import java.net.HttpURLConnection
import java.net.URL
import com.lordalin.de.fonic.App
import com.lordalin.de.fonic.data.emailverification.EmailVerificationDataHolder
import com.lordalin.de.fonic.ui.DeeplinkDataHolder
import com.lordalin.de.fonic.ui.clearFileProviderRoots
import java.io.File
import java.security.Permission
import java.time.Duration
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowPausedLooper
import org.robolectric.shadows.ShadowToast
import org.xmlpull.v1.XmlPullParser

/**
 * The device of the README's start command: the app runs under Robolectric from its launcher
 * activity, with the backend stand-in on this machine, and takes one command a line from standard
 * input (see the README's "Start"). It does what a user and the system around the app do (touch,
 * type, back, permission answers, starting and finishing activities) and nothing else.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", application = App::class, shadows = [Phone.NoNativeOcr::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Phone {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())

    /** An activity of the task, the request code it was started with, and whether it is in the foreground. */
    private class Running(val controller: ActivityController<out Activity>, val requestCode: Int, var resumed: Boolean = true)

    /** The task's activities, bottom first. */
    private val activities = ArrayList<Running>()
    private val top: Activity? get() = activities.lastOrNull()?.controller?.get()
    private var answered: ShadowActivity.PermissionsRequest? = null
    private var toastsSeen = 0
    /** The app's widgets on the home screen, by id, in the order they were added. */
    private val widgets = ArrayList<Int>()
    private val widgetHost get() = shadowOf(AppWidgetManager.getInstance(app))
    /** The network the device had before `offline`. */
    private var network: NetworkInfo? = null

    @Test
    fun run() {
        installPhoneApps()
        installProviders()
        fingerprintSensor()
        addressBroadcasts()
        watchExit()
        launch()
        settle(null)
        System.`in`.bufferedReader().lineSequence().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            println("> $line")
            val (command, argument) = line.split(Regex("\\s+"), 2).let { it[0] to it.getOrElse(1) { "" } }
            val topBefore = top
            try {
                survivingExit { execute(command, argument) }
            } catch (e: NoSuchElementException) {
                println("! ${e.message}")
            }
            settle(topBefore)
        }
    }

    private fun execute(command: String, argument: String) {
        when (command) {
            "tap" -> tap(find(argument))
            "type" -> {
                val (id, text) = argument.split(" ", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                val view = find(id, byText = false)
                val field = view as? EditText ?: views(view).filterIsInstance<EditText>().firstOrNull()
                    ?: throw NoSuchElementException("no text field in #$id")
                field.requestFocus()
                field.setText(text)
                field.setSelection(field.length())
            }
            "back" -> windows().lastOrNull()?.let { window ->
                window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            }
            "show" -> {}
            "shot" -> screenshot(File(argument.ifEmpty { "screen.png" }))
            "allow", "deny" -> answerPermissions(command == "allow")
            "wait" -> {
                val end = System.currentTimeMillis() + 1000 * (argument.toLongOrNull() ?: 1)
                while (System.currentTimeMillis() < end) step()
            }
            "home" -> activities.lastOrNull()?.takeIf { it.resumed }?.let {
                it.controller.pause().stop()
                it.resumed = false
            }
            "launch" -> launch()
            "widget" -> addWidget(argument)
            "signs-in" -> standIn("encrypted-login", "{\"msisdn\":\"$argument\"}")
            "pull" -> pull(find(argument, byText = false))
            "open" -> startFromSystem(Intent(Intent.ACTION_VIEW, Uri.parse(argument)).addCategory(Intent.CATEGORY_BROWSABLE))
            "shortcut" -> shortcut(argument)
            "update" -> update()
            "start" -> startFromSystem(Intent().setClassName(app.packageName, argument))
            "scroll" -> scroll(argument)
            "swipe" -> swipe(argument)
            "offline", "online" -> network(command == "online")
            "maintenance" -> standIn("maintenance", "{\"on\":${argument == "on"}}")
            "say" -> answer(RecognizerIntent.ACTION_RECOGNIZE_SPEECH) { Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf(argument)) }
            "photo" -> answer(MediaStore.ACTION_IMAGE_CAPTURE) { request -> takePhoto(request, File(argument)) }
            "finger" -> finger(argument == "wrong")
            else -> println("! unknown command $command (tap, type, back, show, shot, allow, deny, wait, home, launch, widget, signs-in, pull, " +
                "open, shortcut, update, start, scroll, swipe, offline, online, maintenance, say, photo, finger)")
        }
    }

    /** Tells the backend stand-in (outside this sandbox, on this machine) what it cannot read itself. */
    private fun standIn(path: String, body: String) {
        val call = URL("http://localhost:54015/stand-in/$path").openConnection() as HttpURLConnection
        call.requestMethod = "PUT"
        call.doOutput = true
        call.outputStream.use { it.write(body.toByteArray()) }
        check(call.responseCode == 200) { "the stand-in answered ${call.responseCode}" }
    }

    // region activities, as the system runs them

    /** The launcher icon: brings the task back, or starts the launcher activity. */
    private fun launch() {
        val task = activities.lastOrNull()
        if (task == null) open(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName))
        else bringBack(task)
    }

    private fun bringBack(running: Running) {
        if (running.resumed) return
        running.controller.restart().resume().topActivityResumed(true)
        running.resumed = true
    }

    private fun open(intent: Intent, requestCode: Int = -1) {
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) return   // answered with allow / deny
        // a chooser's one target is taken, as a user picks it
        if (intent.action == Intent.ACTION_CHOOSER) return open(intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!, requestCode)
        // as the activity manager does: a selector stands for the intent, and a content address's type comes from its provider
        val target = (intent.selector ?: intent).let { Intent(it).setDataAndType(it.data, it.resolveType(app.contentResolver)) }
        val info = app.packageManager.resolveActivity(target, 0)?.activityInfo
        if (info == null) {
            println("(nothing on this device opens $intent)")
            return
        }
        val name = if (info.packageName == app.packageName) info.targetActivity ?: info.name else OtherApp::class.java.name
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) while (activities.isNotEmpty()) close(activities.last())
        val below = activities.lastOrNull()?.takeIf { it.resumed }
        below?.controller?.pause()
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(name, true, app.classLoader) as Class<Activity>
        val controller = Robolectric.buildActivity(activityClass, Intent(intent).setClassName(info.packageName, info.targetActivity ?: info.name)).setup()
        below?.controller?.stop()
        below?.resumed = false
        activities.add(Running(controller, requestCode))
    }

    private fun close(running: Running) {
        if (running.resumed) running.controller.pause().stop()
        running.controller.destroy()
        activities.remove(running)
    }

    /** Starts the activities the app asked for; closes finished ones and hands their result back. */
    private fun followActivities() {
        val started = generateSequence { top?.let { shadowOf(it).nextStartedActivityForResult } }.toList()
        shadowOf(app).clearNextStartedActivities()
        for (start in started.asReversed()) open(start.intent, start.requestCode)
        for (finished in activities.filter { it.controller.get().isFinishing }) {
            val wasTop = finished === activities.last()
            close(finished)
            val below = activities.lastOrNull()?.takeIf { wasTop } ?: continue
            val result = shadowOf(finished.controller.get())
            if (finished.requestCode >= 0) {
                shadowOf(below.controller.get()).internalCallDispatchActivityResult(null, finished.requestCode, result.resultCode, result.resultIntent)
            }
            bringBack(below)
        }
    }

    private fun pendingPermissions() = top?.let { shadowOf(it).lastRequestedPermission }?.takeIf { it !== answered }

    private fun answerPermissions(allow: Boolean) {
        val request = pendingPermissions() ?: throw NoSuchElementException("no permission request is open")
        answered = request
        if (allow) shadowOf(app).grantPermissions(*request.requestedPermissions)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        val answer = Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(request.requestedPermissions.size) { result })
        shadowOf(top).internalCallDispatchActivityResult(PERMISSIONS_WHO, request.requestCode, Activity.RESULT_OK, answer)
    }

    // endregion

    // region the phone's own apps: each takes what it declares, shows what it was opened with and fetches nothing

    private fun installPhoneApps() {
        fun filter(vararg actions: String, schemes: List<String> = emptyList(), type: String? = null) = IntentFilter().apply {
            actions.forEach(::addAction)
            addCategory(Intent.CATEGORY_DEFAULT)
            if (schemes.isNotEmpty()) addCategory(Intent.CATEGORY_BROWSABLE)
            schemes.forEach(::addDataScheme)
            type?.let(::addDataType)
        }
        install("browser", "com.android.chrome", filter(Intent.ACTION_VIEW, schemes = listOf("http", "https", "file")))
        // what custom tabs look for in a browser
        shadowOf(app.packageManager).addIntentFilterForService(ComponentName("com.android.chrome", "org.chromium.chrome.browser.customtabs.CustomTabsConnectionService")
            .also { shadowOf(app.packageManager).addServiceIfNotPresent(it) }, IntentFilter("android.support.customtabs.action.CustomTabsService"))
        install("dialer", "com.android.dialer", filter(Intent.ACTION_DIAL, Intent.ACTION_CALL, Intent.ACTION_VIEW, schemes = listOf("tel")))
        install("mail", "com.android.email", filter(Intent.ACTION_VIEW, Intent.ACTION_SENDTO, schemes = listOf("mailto")))
        install("app store", "com.android.vending", filter(Intent.ACTION_VIEW, schemes = listOf("market")))
        install("viewer", "com.android.documentsui", filter(Intent.ACTION_VIEW, schemes = listOf("content"), type = "application/pdf"))
        install("speech", "com.google.android.googlequicksearchbox", filter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH))
        install("camera", "com.android.camera2", filter(MediaStore.ACTION_IMAGE_CAPTURE))
    }

    /** The app's content providers, created as its process starts (Robolectric creates one only when asked for it), ML Kit's init provider among them. */
    private fun installProviders() {
        for (provider in app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().sortedByDescending { it.initOrder }) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(provider.name, true, app.classLoader) as Class<ContentProvider>).create(provider)
        }
    }

    /** Installs the package [packageName] named [label], whose launcher activity also takes [filters]. */
    private fun install(label: String, packageName: String, vararg filters: IntentFilter) {
        val packages = shadowOf(app.packageManager)
        packages.installPackage(PackageInfo().also { info ->
            info.packageName = packageName
            info.applicationInfo = ApplicationInfo().also { it.packageName = packageName; it.nonLocalizedLabel = label }
        })
        val main = ComponentName(packageName, "$packageName.Main")
        packages.addActivityIfNotPresent(main)
        packages.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        filters.forEach { packages.addIntentFilterForActivity(main, it) }
    }

    /** The activity of another app on top of the task: it shows its name and the intent's action and address (a file it reads). */
    class OtherApp : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val label = packageManager.getActivityInfo(intent.component!!, 0).loadLabel(packageManager)
            val address = (intent.data ?: intent.selector?.data)?.toString().orEmpty()
            val file = intent.data?.takeIf { it.scheme == "content" }
                ?.let { uri -> " (${contentResolver.getType(uri)}, ${contentResolver.openInputStream(uri)!!.use { it.readBytes().size }} bytes)" }
            setContentView(TextView(this).apply { text = "($label) ${intent.action} $address${file.orEmpty()}" })
        }
    }

    /** As the app on top that took the open request [action]: ends it with RESULT_OK and [result]'s data. */
    private fun answer(action: String, result: (Intent) -> Intent?) {
        val other = top?.takeIf { it is OtherApp && it.intent.action == action } ?: throw NoSuchElementException("no $action request is open")
        other.setResult(Activity.RESULT_OK, result(other.intent))
        other.finish()
    }

    /** The camera's picture: [file] copied to the request's EXTRA_OUTPUT, through the content resolver. */
    private fun takePhoto(request: Intent, file: File): Intent? {
        if (!file.isFile) throw NoSuchElementException("no file ${file.path}")
        val output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java) ?: throw NoSuchElementException("the request has no EXTRA_OUTPUT")
        app.contentResolver.openOutputStream(output)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
        return null
    }

    // endregion

    // region time: the main looper, the app's background threads and the backend run until the screen rests

    private fun step() {
        survivingExit {
            looper.idleFor(Duration.ofMillis(100))
            val next = looper.nextScheduledTaskTime.toMillis() - SystemClock.uptimeMillis()
            if (next in 1..2000) looper.idleFor(Duration.ofMillis(next))
            followActivities()
        }
        Thread.sleep(50)
    }

    /** Runs until the screen rests: half a second unchanged, or two seconds when a new activity is on top (it starts its work). */
    private fun settle(topBefore: Activity?) {
        val start = System.currentTimeMillis()
        var last = ""
        var restingSince = start
        while (System.currentTimeMillis() - start < 20_000) {
            step()
            val now = screen()
            if (now != last) {
                last = now
                restingSince = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - restingSince >= if (top === topBefore) 500 else 2000) break
        }
        print(last)
        toastsSeen = ShadowToast.shownToastCount()
        if (activities.isEmpty()) {
            println("(the app has closed)")
            exitProcess(0)
        }
    }

    /**
     * Robolectric hands a broadcast for one receiver (an explicit intent, as the app's widget updates are) to
     * every receiver whose filter has its action; the system hands it to that receiver alone. Each receiver of
     * the manifest is registered again behind [Addressed].
     */
    private fun addressBroadcasts() {
        val manifest = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_RECEIVERS).receivers.map { it.name }
        for (it in shadowOf(app).registeredReceivers.filter { it.broadcastReceiver.javaClass.name in manifest }) {
            app.unregisterReceiver(it.broadcastReceiver)
            app.registerReceiver(Addressed(it.broadcastReceiver), it.intentFilter, Context.RECEIVER_EXPORTED)
        }
    }

    /** A receiver of the manifest, given the broadcasts for it or for no receiver in particular. */
    private class Addressed(val receiver: BroadcastReceiver) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.component.let { it == null || it.className == receiver.javaClass.name }) receiver.onReceive(context, intent)
        }
    }

    /** A registered receiver as the app wrote it, not behind [Addressed]. */
    private val ShadowApplication.Wrapper.receiver: BroadcastReceiver get() = (broadcastReceiver as? Addressed)?.receiver ?: broadcastReceiver

    /**
     * Puts a widget of the app's provider [name] (class name, any case) on the home screen and sends that
     * provider its first update, to it alone as the system does.
     */
    private fun addWidget(name: String) {
        val providers = shadowOf(app).registeredReceivers.map { it.receiver }.filterIsInstance<AppWidgetProvider>()
        val provider = providers.firstOrNull { it.javaClass.simpleName.equals(name, true) }
            ?: throw NoSuchElementException("no widget \"$name\" (${providers.joinToString { it.javaClass.simpleName }})")
        val id = widgets.size + 1
        widgetHost.bindAppWidgetId(id, ComponentName(app, provider.javaClass))
        widgets.add(id)
        provider.onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, provider.javaClass)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
    }

    // endregion

    // region the screen

    /** The top activity's windows (its own, then dialogs, sheets and popups), bottom first. */
    private fun windows(): List<View> = top?.window?.attributes?.token
        ?.let { token -> WindowManagerGlobal.getInstance().getRootViews(token).mapNotNull { it.view } }.orEmpty()
        .filter { it.isAttachedToWindow && it.visibility == View.VISIBLE }

    private fun views(root: View): Sequence<View> = sequence {
        if (root.visibility != View.VISIBLE) return@sequence
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    private fun idName(view: View): String? =
        if (view.id == View.NO_ID || view.id ushr 24 == 0x01) null
        else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()

    private fun textOf(view: View) = (view as? TextView)?.text?.toString()?.trim().orEmpty()

    /** A view of the topmost window, by id name, else by its text or description (whole, then part). */
    private fun find(target: String, byText: Boolean = true): View {
        val all = if (activities.lastOrNull()?.resumed == false) widgets.mapNotNull { widgetHost.getViewFor(it) }.flatMap { views(it).toList() }
            else windows().lastOrNull()?.let { views(it).toList() }.orEmpty()
        return all.firstOrNull { idName(it) == target }
            ?: all.takeIf { byText }?.let { list ->
                list.firstOrNull { textOf(it).equals(target, true) || it.contentDescription?.toString().equals(target, true) }
                    ?: list.firstOrNull { textOf(it).contains(target, true) }
            }
            ?: throw NoSuchElementException("nothing on the screen is \"$target\"")
    }

    /**
     * Pull to refresh on the SwipeRefreshLayout [view] (or the one around it): its spinner shows and
     * its listener runs, as at the end of a drag (the drag's own end waits for an animation that
     * only a drawn screen runs).
     */
    private fun pull(view: View) {
        val layout = generateSequence(view) { it.parent as? View }.filterIsInstance<SwipeRefreshLayout>().firstOrNull()
            ?: throw NoSuchElementException("nothing to pull at $view")
        if (!layout.isEnabled || layout.isRefreshing) return
        layout.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener?)?.onRefresh()
    }

    /** A finger on a disabled view (or one in a disabled parent) does nothing; on a list's row it clicks that row through the list. */
    private fun tap(view: View) {
        val target = tapTarget(view)
        val disabled = generateSequence(target) { it.parent as? View }.firstOrNull { !it.isEnabled }
        val row = generateSequence(view) { it.parent as? View }.firstOrNull { it.parent is AdapterView<*> }
        val list = row?.parent as AdapterView<*>?
        if (disabled != null) println("(${idName(disabled)?.let { "#$it" } ?: disabled.javaClass.simpleName} is disabled: the tap does nothing)")
        else if (list != null && generateSequence(target) { it.parent as? View }.none { it === row }) {
            val position = list.getPositionForView(row)
            list.performItemClick(row, position, list.getItemIdAtPosition(position))
        } else target.performClick()
    }

    private fun tapTarget(view: View): View {
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        return v ?: view
    }

    private fun screen(): String {
        if (activities.lastOrNull()?.resumed == false) return widgets.joinToString("", "== home screen\n") { id ->
            StringBuilder("-- widget $id\n").also { out -> widgetHost.getViewFor(id)?.let { describe(it, 1, out) } }
        }
        val out = StringBuilder("== ${top?.javaClass?.simpleName ?: "(no activity)"}\n")
        for (window in windows()) {
            out.append("-- window\n")
            describe(window, 1, out)
        }
        if (ShadowToast.shownToastCount() > toastsSeen) out.append("(toast: ${ShadowToast.getTextOfLatestToast()})\n")
        pendingPermissions()?.let { out.append("(the system asks for ${it.requestedPermissions.joinToString()}: allow or deny)\n") }
        ShadowBiometricPrompt.getCurrentPrompt()?.let {
            out.append("(the system's fingerprint prompt \"${it.title}\" is open${if (it === missed) ", the last finger was not recognized" else ""}: finger or finger wrong)\n")
        }
        return out.toString()
    }

    private fun describe(view: View, depth: Int, out: StringBuilder) {
        if (view.visibility != View.VISIBLE) return
        val id = idName(view)
        val text = textOf(view)
        val hint = (view as? TextView)?.hint?.toString()
        val description = view.contentDescription?.toString()
        var childDepth = depth
        if (text.isNotEmpty() || description != null || view is EditText || id != null && (view !is ViewGroup || view.isClickable)) {
            out.append("  ".repeat(depth)).append(id?.let { "#$it " } ?: "").append(view.javaClass.simpleName)
            if (text.isNotEmpty() || view is EditText) out.append(" \"").append(text).append('"')
            if (view is EditText && !hint.isNullOrEmpty()) out.append(" hint=\"").append(hint).append('"')
            if (description != null) out.append(" desc=\"").append(description).append('"')
            if (view is CompoundButton) out.append(if (view.isChecked) " [on]" else " [off]")
            else if (view is Checkable && view.isChecked) out.append(" [on]")
            if (!view.isEnabled) out.append(" [disabled]")
            out.append('\n')
            childDepth++
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) describe(view.getChildAt(i), childDepth, out)
    }

    /** Draws the top activity's windows into one PNG, dialogs dimmed over it and placed by their gravity. */
    private fun screenshot(file: File) {
        val windows = windows()
        val base = windows.firstOrNull() ?: throw NoSuchElementException("no window to draw")
        val bitmap = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (window in windows) {
            val params = window.layoutParams as? WindowManager.LayoutParams
            if (window !== base && params != null && params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            }
            val y = when ((params?.gravity ?: 0) and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.TOP -> 0
                Gravity.BOTTOM -> base.height - window.height
                else -> (base.height - window.height) / 2
            }
            canvas.save()
            canvas.translate((base.width - window.width) / 2f, y.toFloat())
            window.draw(canvas)
            canvas.restore()
        }
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("(saved ${file.path}, ${bitmap.width}x${bitmap.height})")
    }

    // endregion

    // region the system's entries, gestures and the network

    /** Starts [intent] from outside the app (a link, the activity manager): in the app's task, brought to the front. */
    private fun startFromSystem(intent: Intent, flags: Int = Intent.FLAG_ACTIVITY_NEW_TASK) = open(intent.addFlags(flags))

    /** The launcher's static shortcut [id] (the launcher activity's android.app.shortcuts XML): its intents, the last on top. */
    private fun shortcut(id: String) {
        val launcher = app.packageManager.resolveActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0)!!.activityInfo
        val xml = app.resources.getXml(app.packageManager.getActivityInfo(ComponentName(launcher.packageName, launcher.name), PackageManager.GET_META_DATA).metaData.getInt("android.app.shortcuts"))
        val intents = ArrayList<Intent>()
        var ids = ""
        var current: String? = null
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            if (xml.eventType != XmlPullParser.START_TAG) continue
            fun attribute(name: String): String? = xml.getAttributeValue(ANDROID, name)
            when (xml.name) {
                "shortcut" -> current = attribute("shortcutId").also { ids += " $it" }
                "intent" -> if (current == id) intents.add(Intent(attribute("action")).setClassName(attribute("targetPackage")!!, attribute("targetClass")!!)
                    .also { intent -> attribute("data")?.let { intent.data = Uri.parse(it) } })
                "extra" -> if (current == id) intents.last().putExtra(attribute("name"), attribute("value"))
                "categories" -> if (current == id) intents.last().addCategory(attribute("name"))
            }
        }
        if (intents.isEmpty()) throw NoSuchElementException("no shortcut \"$id\" (shortcuts:$ids)")
        startFromSystem(intents.first(), Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intents.drop(1).forEach { open(it) }
    }

    /** MY_PACKAGE_REPLACED, as after an update: once to each receiver of the manifest that declares it. */
    private fun update() {
        val receivers = shadowOf(app).registeredReceivers.filter { it.intentFilter.hasAction(Intent.ACTION_MY_PACKAGE_REPLACED) }
            .map { it.receiver }.distinctBy { it.javaClass }
        println("(${Intent.ACTION_MY_PACKAGE_REPLACED} to ${receivers.joinToString { it.javaClass.simpleName }})")
        receivers.forEach { it.onReceive(app, Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.packageName)) }
    }

    /** Scrolls the topmost window's lists, down then up, until [target] exists; then brings it on the screen. */
    private fun scroll(target: String) {
        var direction = 1
        repeat(200) {
            val view = runCatching { find(target) }.getOrNull()
            if (view != null) return view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true).let {}
            val list = windows().lastOrNull()?.let { views(it) }.orEmpty().filterIsInstance<ViewGroup>().firstOrNull { it.canScrollVertically(direction) }
            if (list != null) list.scrollBy(0, direction * list.height / 2)
            else if (direction == 1) direction = -1
            else return@repeat
            step()
        }
        throw NoSuchElementException("no list on the screen scrolls to \"$target\"")
    }

    /** A finger's swipe over the list row that holds X: down, moves across most of the row, up. */
    private fun swipe(argument: String) {
        val target = argument.substringBeforeLast(' ')
        val left = when (argument.substringAfterLast(' ')) { "left" -> true; "right" -> false; else -> throw NoSuchElementException("swipe X left|right") }
        val row = generateSequence(find(target)) { it.parent as? View }.firstOrNull { it.parent is RecyclerView }
            ?: throw NoSuchElementException("\"$target\" is in no list")
        val at = IntArray(2).also { row.getLocationInWindow(it) }
        val (from, to) = (at[0] + row.width * 0.9f to at[0] + row.width * 0.05f).let { if (left) it else it.second to it.first }
        val y = at[1] + row.height / 2f
        val down = SystemClock.uptimeMillis()
        for (i in -1..11) {
            val action = when (i) { -1 -> MotionEvent.ACTION_DOWN; 11 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, from + (to - from) * i.coerceIn(0, 10) / 10, y, 0)
            row.rootView.dispatchTouchEvent(event)
            event.recycle()
            looper.idleFor(Duration.ofMillis(16))
        }
    }

    /** The device's network as the app sees it: no active network, and the stand-in drops the app's connections. */
    private fun network(online: Boolean) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        if (!online) network = connectivity.activeNetworkInfo ?: network
        shadowOf(connectivity).setActiveNetworkInfo(if (online) network else null)
        standIn("network", "{\"online\":$online}")
    }

    // endregion

    // region the app's process: its own exit ends it, and what it started opens in a new one

    /** While the app runs (not while the device ends itself), its Runtime.exit is caught. */
    @Volatile private var watching = false
    /** Set when the app ends its process (from any thread); the device then starts a new one. */
    @Volatile private var exited = false

    /**
     * The app's Runtime.exit ends its process, not the device: the exit throws, and the device goes on
     * (JDK 17 allows a security manager, with a warning on standard error).
     */
    private fun watchExit() = System.setSecurityManager(object : SecurityManager() {
        override fun checkPermission(perm: Permission) {}
        override fun checkPermission(perm: Permission, context: Any?) {}
        override fun checkExit(status: Int) {
            if (!watching) return
            exited = true
            throw ThreadDeath()
        }
    })

    /** Runs the app's code in [block] (also inside another such block); if the app ended its process meanwhile, a new one starts. */
    private fun survivingExit(block: () -> Unit) {
        val outer = watching
        watching = true
        try {
            block()
        } catch (e: Throwable) {
            if (!exited) throw e
        } finally {
            watching = outer
        }
        if (exited) restartProcess()
    }

    /**
     * As a phone does after the app's process ended: its activities go without their callbacks,
     * with the work queued on its loopers; a new process starts the Application (a new instance, on the
     * same storage) and opens what the app started before its end. Of the app's process-wide state the
     * device renews Koin's graph, FileProvider's roots, DeeplinkDataHolder and EmailVerificationDataHolder;
     * the old process's background threads cannot be stopped in this JVM.
     */
    private fun restartProcess() {
        exited = false
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        activities.clear()
        ShadowPausedLooper.resetLoopers()
        stopKoin()
        clearFileProviderRoots()
        DeeplinkDataHolder.reset()
        EmailVerificationDataHolder.verificationDialogWasShown = false
        val old = app
        val fresh = old.javaClass.getDeclaredConstructor().newInstance()
        shadowOf(fresh).callAttach(old.baseContext)
        old.baseContext.javaClass.getDeclaredMethod("setOuterContext", Context::class.java).apply { isAccessible = true }.invoke(old.baseContext, fresh)
        old.baseContext.javaClass.getDeclaredField("mPackageInfo").apply { isAccessible = true }.get(old.baseContext)
            .let { apk -> apk.javaClass.getDeclaredField("mApplication").apply { isAccessible = true }.set(apk, fresh) }
        RuntimeEnvironment.getActivityThread().let { thread ->
            thread.javaClass.getDeclaredField("mInitialApplication").apply { isAccessible = true }.set(thread, fresh)
        }
        RuntimeEnvironment.application = fresh
        fresh.onCreate()
        println("(the app ended its process; the device started it in a new process)")
        for (start in started.asReversed()) open(start)
    }

    // endregion

    // region the fingerprint sensor

    /** The prompt that the last finger missed. */
    private var missed: Any? = null

    /** A fingerprint sensor with one enrolled finger. */
    private fun fingerprintSensor() {
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java)).apply {
            setIsHardwareDetected(true)
            setHasEnrolledFingerprints(true)
        }
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
    }

    /** A finger on the sensor while the system's prompt is open: the enrolled one, or one it does not recognize. */
    private fun finger(wrong: Boolean) {
        val prompt = ShadowBiometricPrompt.getCurrentPrompt() ?: throw NoSuchElementException("no fingerprint prompt is open")
        missed = prompt.takeIf { wrong }
        if (wrong) ShadowBiometricPrompt.failCurrentSessionOnce() else ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
    }

    // endregion

    /**
     * This device has no native OCR library: ML Kit's bundled text recognizer cannot load
     * mlkit_google_ocr_pipeline here, and reports it through its binder interface, as a RemoteException,
     * instead of an UnsatisfiedLinkError that would end its worker thread and leave the recognition open.
     */
    @Implements(className = "com.google.mlkit.vision.text.bundled.common.zba", isInAndroidSdk = false)
    class NoNativeOcr {
        @Implementation
        fun zbc(): Unit = throw RemoteException("no native library mlkit_google_ocr_pipeline on this device")
    }

    companion object {
        private const val ANDROID = "http://schemas.android.com/apk/res/android"
        /** Activity.dispatchActivityResult's "who" for the system's answer to a permission request */
        private const val PERMISSIONS_WHO = "@android:requestPermissions:"

        @JvmStatic
        fun main(args: Array<String>) {
            // the backend stand-in, on this machine's port, outside Robolectric's sandbox
            Backend.start()
            val result = JUnitCore.runClasses(Phone::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

package com.lordalin.de.fonic.phone

import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.hardware.biometrics.BiometricManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.Backend
import java.net.HttpURLConnection
import java.net.URL
import com.lordalin.de.fonic.App
import com.lordalin.de.fonic.data.emailverification.EmailVerificationDataHolder
import com.lordalin.de.fonic.ui.DeeplinkDataHolder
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowPausedLooper
import org.robolectric.shadows.ShadowToast

/**
 * The device of the README's start command: the app runs under Robolectric from its launcher
 * activity, with the backend stand-in on this machine, and takes one command a line from standard
 * input (see the README's "Start"). It does what a user and the system around the app do (touch,
 * type, back, permission answers, starting and finishing activities) and nothing else.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", application = App::class)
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

    @Test
    fun run() {
        fingerprintSensor()
        watchExit()
        launch()
        settle()
        System.`in`.bufferedReader().lineSequence().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            println("> $line")
            val (command, argument) = line.split(Regex("\\s+"), 2).let { it[0] to it.getOrElse(1) { "" } }
            try {
                survivingExit { execute(command, argument) }
            } catch (e: NoSuchElementException) {
                println("! ${e.message}")
            }
            settle()
        }
    }

    private fun execute(command: String, argument: String) {
        when (command) {
            "tap" -> tapTarget(find(argument)).performClick()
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
            "finger" -> finger(argument == "wrong")
            else -> println("! unknown command $command (tap, type, back, show, shot, allow, deny, wait, home, launch, widget, signs-in, pull, finger)")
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
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        if (info == null || info.packageName != app.packageName) {
            println("(nothing on this device opens $intent)")
            return
        }
        val name = info.targetActivity ?: info.name
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) while (activities.isNotEmpty()) close(activities.last())
        val below = activities.lastOrNull()?.takeIf { it.resumed }
        below?.controller?.pause()
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(name, true, app.classLoader) as Class<Activity>
        val controller = Robolectric.buildActivity(activityClass, Intent(intent).setClassName(app.packageName, name)).setup()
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

    private fun settle() {
        val start = System.currentTimeMillis()
        var last = ""
        var restingSince = start
        while (System.currentTimeMillis() - start < 20_000) {
            step()
            val now = screen()
            if (now != last) {
                last = now
                restingSince = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - restingSince >= 500) break
        }
        print(last)
        toastsSeen = ShadowToast.shownToastCount()
        if (activities.isEmpty()) {
            println("(the app has closed)")
            exitProcess(0)
        }
    }

    /**
     * Puts a widget of the app's provider [name] (class name, any case) on the home screen and sends that
     * provider its first update, to it alone as the system does (Robolectric's sendBroadcast hands an
     * explicit broadcast to every receiver whose filter has its action).
     */
    private fun addWidget(name: String) {
        val providers = shadowOf(app).registeredReceivers.map { it.broadcastReceiver }.filterIsInstance<AppWidgetProvider>()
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

    /** Runs the app's code in [block]; if the app ended its process meanwhile, a new one starts. */
    private fun survivingExit(block: () -> Unit) {
        watching = true
        try {
            block()
        } catch (e: Throwable) {
            if (!exited) throw e
        } finally {
            watching = false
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
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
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

    companion object {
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

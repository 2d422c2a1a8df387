package cn.calmebex.aFrame

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The README's start command (not a test: surefire only runs it when asked by name).
 * Robolectric plays the phone: it starts the process, launches the launcher activity from the
 * manifest, lets the start-up run, then saves a PNG of the screen under target/ and prints what
 * shows. System properties:
 *  - app.returning=true  consent already stored and media access granted (a returning user)
 *  - app.videos=DIR      the video files in DIR become the device's videos in MediaStore
 *  - app.view=FILE|URI   the app is started with this video as an ACTION_VIEW intent for a video
 *  - app.seconds=N       how long the start-up runs (default 6)
 *  - app.tap=a,b         then taps these views by id name, in order (e.g. btn_pp_tips_ok); a
 *                        permission request that a tap makes is answered "allow", as a user would
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        System.getProperty("app.videos")?.let { dir ->
            val store = FakeMediaStore.install()
            val files = File(dir).listFiles { f -> f.extension.lowercase() in setOf("mp4", "mkv", "webm", "3gp", "mov") }
            files?.forEach { store.addVideo(it.name, bucket = File(dir).name, dateModified = it.lastModified() / 1000, duration = 0) }
        }
        if (System.getProperty("app.returning") == "true") {
            app.getSharedPreferences("sp_aframe_options", Context.MODE_PRIVATE).edit()
                .putBoolean("USER_AGREE_PRIVACY", true).commit()
            shadowOf(app).grantPermissions(*util.Logger.videoMediaPermissions())
            // The process start reads the stored consent: run it again now that it is stored.
            (app as MainApplication).onCreate()
        }
        val view = System.getProperty("app.view")
        val launch = if (view == null) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        else Intent(Intent.ACTION_VIEW).setDataAndType(
            if (view.contains("://")) android.net.Uri.parse(view) else android.net.Uri.fromFile(File(view)), "video/*")
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val seconds = (System.getProperty("app.seconds") ?: "6").toLong()
        repeat((seconds * 10).toInt()) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        for (name in (System.getProperty("app.tap") ?: "").split(',').filter { it.isNotBlank() }) {
            val id = app.resources.getIdentifier(name.trim(), "id", app.packageName)
            val view = windowViews().reversed().firstNotNullOfOrNull { it.findViewById<View>(id) }
                ?: error("No view $name on the screen")
            println("Tap: $name")
            val asked = shadowOf(activity).lastRequestedPermission
            view.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val request = shadowOf(activity).lastRequestedPermission
            if (request != null && request !== asked) {
                println("Allow: " + request.requestedPermissions.joinToString())
                shadowOf(app).grantPermissions(*request.requestedPermissions)
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size))
            }
            repeat(20) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        }

        repeat((seconds * 10).toInt()) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        val png = File(System.getProperty("app.png") ?: "target/screen.png").absoluteFile
        saveScreen(activity.window.decorView, png)
        println("Screenshot: $png")
        println("Screen: " + describe(activity.supportFragmentManager))
    }

    /** The shown destination and any dialogs on top of it. */
    private fun describe(fm: FragmentManager): String {
        val host = fm.findFragmentById(R.id.fragment_container) as NavHostFragment
        val screen = host.childFragmentManager.primaryNavigationFragment ?: host.childFragmentManager.fragments.lastOrNull()
        val dialogs = mutableListOf<String>()
        fun collect(f: Fragment) {
            if (f is DialogFragment && f.dialog?.isShowing == true) dialogs += f.javaClass.simpleName
            f.childFragmentManager.fragments.forEach { collect(it) }
        }
        fm.fragments.forEach { collect(it) }
        return (screen?.javaClass?.simpleName ?: "none") +
            if (dialogs.isEmpty()) "" else " with " + dialogs.joinToString(", ")
    }

    /** Draws the activity window and every window above it (dialogs) into one PNG. */
    private fun saveScreen(decor: View, file: File) {
        val width = decor.width
        val height = decor.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        // The activity's window first, then the windows above it (dialogs, sheets).
        val roots = windowViews().sortedBy { if (it === decor) 0 else 1 }
        for (root in roots) {
            if (root.visibility != View.VISIBLE || root.width == 0) continue
            val params = root.layoutParams as? WindowManager.LayoutParams
            if (root !== decor && params?.width == WindowManager.LayoutParams.WRAP_CONTENT) {
                // A dialog window wraps its content: give it a dialog's width, as a phone does.
                root.measure(
                    View.MeasureSpec.makeMeasureSpec(width * 9 / 10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
                root.layout(0, 0, root.measuredWidth, root.measuredHeight)
            }
            if (params != null && root !== decor && params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            }
            val gravity = params?.gravity ?: Gravity.CENTER
            val x = when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                Gravity.LEFT -> 0; Gravity.RIGHT -> width - root.width; else -> (width - root.width) / 2
            }
            val y = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.TOP -> 0; Gravity.BOTTOM -> height - root.height; else -> (height - root.height) / 2
            }
            canvas.save()
            canvas.translate((if (root === decor) 0 else x).toFloat(), (if (root === decor) 0 else y).toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun windowViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        return global.getMethod("getWindowViews").invoke(instance) as List<View>
    }
}

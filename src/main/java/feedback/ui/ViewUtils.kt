/*
 * Helpers for density conversion, screen capture, system bar appearance, cursor colour and
 * Countable-based tints. Capture starts at captureBlurredBitmap: apps declaring flutterEmbedding
 * try to get a bitmap from the Flutter renderer through reflection, and every other case,
 * including any failure in that reflection, goes to captureScreenshot. captureScreenshot uses
 * PixelCopy from API 26 and the drawing cache below it, and both cut the status bar strip off the
 * top. Bitmaps reach the caller only through the callback: synchronously on the drawing cache and
 * Flutter paths, and later on the main looper with PixelCopy.
 */
package feedback.ui

import android.app.Activity
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.VectorDrawable
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsetsController
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import java.lang.reflect.Field

/**
 * Scales by the system density without rounding: 2f.px at density 3 is 6f.
 */
val Float.px: Float
    get() = (this * (Resources.getSystem().displayMetrics.density))

/**
 * Truncates toward zero using the system density, not the view's context. At density 2.75, 3dp
 * gives 8.25, so 8 px.
 */
fun Int.dpToPxInt(): Int =
    ((this * (Resources.getSystem().displayMetrics.density)).toInt())

/**
 * Plain-function form for Java callers; the JvmName keeps it from clashing with the extension,
 * which compiles to the same static signature.
 */
@JvmName("dpToPxIntOf")
fun dpToPxInt(dp: Int): Int = dp.dpToPxInt()

/**
 * Copies the decor view without its top status bar strip into a new ARGB_8888 bitmap; when the
 * activity has no window, nothing is requested and the callback never runs.
 */
@RequiresApi(Build.VERSION_CODES.O)
fun captureWithPixelCopy(activity: Activity, callback: (Bitmap) -> Unit) {
    activity.window?.let { window ->
        val view = window.decorView

        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        // The top of the visible display frame is taken as the status bar height.
        val statusBarHeight: Int = rect.top

        // Sized to the view minus the status bar: for example, a 1080x2400 decor view with a frame
        // top of 63 px gives a 1080x2337 bitmap.
        val bitmap = Bitmap.createBitmap(
            view.width,
            view.height - statusBarHeight,
            Bitmap.Config.ARGB_8888
        )

        // The source rect starts at the view's window position plus the status bar height and has
        // exactly the bitmap's width and height.
        val location = IntArray(2)
        view.getLocationInWindow(location)

        try {
            PixelCopy.request(
                window, Rect(
                    location[0], location[1] + statusBarHeight,
                    location[0] + view.width,
                    location[1] + view.height
                ),
                bitmap,
                { copyResult: Int ->
                    if (copyResult == PixelCopy.SUCCESS) {
                        // Any result other than SUCCESS leaves the callback uncalled.
                        callback(bitmap)
                    }
                },
                Handler(activity.mainLooper)
            )
        } catch (e: IllegalArgumentException) {
            // An IllegalArgumentException from the request is only printed; the callback then
            // never runs.
            e.printStackTrace()
        }
    }
}

@Suppress("DEPRECATION")
fun captureScreenshot(activity: Activity, callback: (Bitmap) -> Unit) {
    // API 26 and up uses PixelCopy; older versions read the deprecated drawing cache.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        captureWithPixelCopy(activity, callback)
    } else {
        val view = activity.window.decorView

        view.isDrawingCacheEnabled = true
        // The cache covers the whole decor view, status bar area included, which the crop below
        // removes.
        view.buildDrawingCache()
        val cachedBitmap = view.drawingCache

        val rect = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(rect)
        val statusBarHeight: Int = rect.top

        val point = Point()
        // The crop size comes from the display, not from the view, so the cached bitmap must be at
        // least the display's size or createBitmap throws IllegalArgumentException.
        activity.windowManager.defaultDisplay.getSize(point)

        // Crops from statusBarHeight down, using the display size. For example, a 1080x1920
        // display with a 63 px status bar gives 1080x1857.
        val screenshotBitmap = Bitmap.createBitmap(
            cachedBitmap,
            0,
            statusBarHeight,
            point.x,
            point.y - statusBarHeight
        )

        // Released only after the crop has been taken from the cached bitmap.
        view.destroyDrawingCache()

        // Called synchronously here, before captureScreenshot returns.
        callback(screenshotBitmap)
    }
}

fun findFlutterView(view: View): View? {
    // Check if the current view is a FlutterView
    if (view is ViewGroup) {
        // Matched by exact class name, so Flutter need not be on the classpath, and subclasses do
        // not match.
        if (view.javaClass.name == "io.flutter.embedding.android.FlutterView") {
            return view as android.view.View
        }
        // Depth-first search; the first match in child order wins.
        for (i in 0 until view.childCount) {
            val child: View = view.getChildAt(i)
            val flutterView: View? = findFlutterView(child)
            if (flutterView != null) {
                return flutterView
            }
        }
    } else {
        // Check if the current view is a FlutterView
        if (view.javaClass.name == "io.flutter.embedding.android.FlutterView") {
            return view
        }
    }
    // Reached only when neither this view nor any of its descendants matched.
    return null
}

/**
 * Logs the class name of this view and of every descendant, depth-first in child order, at info
 * level under the UX_BLUR tag.
 */
fun logViewTree(view: View) {
    if (view is ViewGroup) {
        Log.i("UX_BLUR", "class name: " + view.javaClass.name)
        for (i in 0 until view.childCount) {
            logViewTree(view.getChildAt(i))
        }
    } else {
        Log.i("UX_BLUR", "class name: " + view.javaClass.name)
    }
}

/**
 * Picks a capture path and passes the bitmap it gets to callback as captured, with no further
 * processing here.
 */
fun captureBlurredBitmap(activity: Activity, callback: (Bitmap) -> Unit) {
    val packageName = activity.packageName
    Log.i("UX_BLUR", "Activity: $activity")
    // GET_META_DATA is what fills in metaData; without this flag the check below would see null.
    val appInfo = activity.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
    val metaData = appInfo.metaData

    // Only apps declaring the flutterEmbedding meta-data try the Flutter path. Every other case
    // takes a normal screenshot.
    if (metaData != null && metaData.containsKey("flutterEmbedding")) {
        // The whole view tree is logged before the search, and both start at the decor view's
        // root.
        logViewTree(activity.window.decorView.rootView)
        val flutterView = findFlutterView(activity.window.decorView.rootView)
        if (flutterView != null) {
            try {
                // Reaches the engine's renderer and its getBitmap through reflection. Any
                // exception here, or no bitmap, falls back to captureScreenshot.
                val flutterEngineField = flutterView.javaClass.getDeclaredField("flutterEngine")
                flutterEngineField.isAccessible = true
                val flutterEngine = flutterEngineField.get(flutterView)

                // getDeclaredField and getDeclaredMethod find only members declared on the exact
                // runtime class, not inherited ones.
                val getRendererMethod = flutterEngine.javaClass.getDeclaredMethod("getRenderer")
                val flutterRenderer = getRendererMethod.invoke(flutterEngine)

                val getBitmapMethod = flutterRenderer.javaClass.getDeclaredMethod("getBitmap")

                val bitmapObject = getBitmapMethod.invoke(flutterRenderer)
                bitmapObject?.let {
                    callback(it as Bitmap)
                } ?: captureScreenshot(activity, callback)
                return
            } catch (e: Exception) {
                captureScreenshot(activity, callback)
            }
        } else {
            captureScreenshot(activity, callback)
        }
    } else {
        captureScreenshot(activity, callback)
    }
}

/**
 * Sets or clears the light status bar appearance, under which the system draws dark status bar
 * icons, without touching the other appearance flags.
 */
@Suppress("DEPRECATION")
fun Window.setLightStatusBarFlag(lightStatusBar: Boolean) {
    // From API 30 the insets controller is used; a window without a controller is left unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // The mask limits the change to the light status bar bit; a value of 0 clears it.
        val appearance = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        val appearanceValue = if (lightStatusBar) appearance else 0
        insetsController?.setSystemBarsAppearance(appearanceValue, appearance)
    } else {
        // OR sets and AND with the inverted flag clears only this bit, keeping the other flags.
        decorView.systemUiVisibility = if (lightStatusBar) {
            decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}

@Suppress("DEPRECATION")
fun Window.setLightNavigationBarFlag(lightNavigationBar: Boolean) {
    // false leaves the navigation bar appearance as it is; nothing is cleared.
    if (lightNavigationBar) {
        val view = decorView
        // SDK_INT above Q means API 30 and up, where the compat insets controller is used; a null
        // controller changes nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            ViewCompat.getWindowInsetsController(view)?.isAppearanceLightNavigationBars = true
        } else {
            // OR adds the flag and keeps the other systemUiVisibility flags.
            view.systemUiVisibility = view.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }
}

/**
 * Tints the text cursor. Below Android Q the cursor drawable is replaced via reflection
 * on the TextView editor; any failure leaves the cursor unchanged.
 */
fun EditText.setCursorColor(color: Int) {
    try {
        // On Q and later the public textCursorDrawable setter is used, with no reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val cursorDrawable = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(color, color)
            )
            // Two equal gradient stops draw a solid bar 2dp wide and one text size tall.
            cursorDrawable.setSize(2.dpToPxInt(), textSize.toInt())
            textCursorDrawable = cursorDrawable
            return
        }
        // Catching Throwable here lets a missing mEditor fall through to the TextView instead of
        // ending in the outer catch.
        val editorField: Field? = try {
            TextView::class.java.getDeclaredField("mEditor").apply { isAccessible = true }
        } catch (e: Throwable) {
            null
        }
        // Without mEditor, the TextView itself is treated as the holder of the cursor fields.
        val editor: Any = editorField?.get(this) ?: this
        // The cursor field below is looked up on the editor's runtime class, or on TextView when
        // there is no editor.
        val editorClass: Class<*> = if (editorField == null) TextView::class.java else editor.javaClass

        val resField = TextView::class.java.getDeclaredField("mCursorDrawableRes")
        resField.isAccessible = true
        // A resource that resolves to no drawable ends the method with no change.
        val cursorDrawable = ContextCompat.getDrawable(context, resField.getInt(this)) ?: return

        (cursorDrawable as? VectorDrawableCompat)?.setTintList(ColorStateList.valueOf(color))
        (cursorDrawable as? VectorDrawable)?.setTintList(ColorStateList.valueOf(color))
        // The wrapped drawable is tinted as well, so drawables other than the two vector types
        // also take the colour.
        val tintedDrawable = DrawableCompat.wrap(cursorDrawable)
        DrawableCompat.setTint(tintedDrawable, color)

        // From API 28 the editor holds a single cursor drawable. Earlier versions hold a
        // two-element array, filled here with the same drawable twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val drawableField = editorClass.getDeclaredField("mDrawableForCursor")
            drawableField.isAccessible = true
            drawableField.set(editor, tintedDrawable)
        } else {
            val drawableField = editorClass.getDeclaredField("mCursorDrawable")
            drawableField.isAccessible = true
            drawableField.set(editor, arrayOf(tintedDrawable, tintedDrawable))
        }
    } catch (e: Exception) {
    }
}

/**
 * Overload taking a Countable; it reads the Countable's color once, at call time.
 */
fun TextView.setTextColor(colorType: Countable) {
    // One color for every state.
    setTextColor(ColorStateList.valueOf(colorType.color))
}

/**
 * Applies the Countable's color as the image tint in every state, replacing any earlier tint list.
 */
fun AppCompatImageView.setImageTintColor(colorType: Countable) {
    imageTintList = ColorStateList.valueOf(colorType.color)
}

/**
 * The alpha of a fully transparent colour.
 */
fun Int.Companion.transparentAlpha(): Int = 0

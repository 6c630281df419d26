/*
 * Renders the current activity's windows into one downscaled bitmap for recording. takeScreenshot
 * goes through captureBitmap, which may run drawActivity on the main thread and wait for it.
 * drawActivity sizes the output from the roots' bounds, then either copies a Flutter surface
 * straight into it or draws every root window with PixelCopy or View.draw, adding masks, overlays,
 * registered surface views, the keyboard band and an optional timestamp. The output and the
 * PixelCopy buffer are static bitmaps reused across calls, so the next capture overwrites a
 * returned bitmap; reset drops both, along with the surface view registry. Mask rects can carry
 * over from one draw to the next through a shared list.
 */
package app.recorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import pro.userx.server.model.response.VideoQuality;

public class ScreenshotUtils {
    /**
     * Keyboard height in px above which the keyboard counts as shown. 0 means it is not yet
     * computed; it is set once, from 100 dp, on first use.
     */
    private static final AtomicInteger keyboardThreshold = new AtomicInteger(0);
    /**
     * True while the text watcher has been attached for the current keyboard showing; reset when
     * the keyboard hides.
     */
    private static final AtomicBoolean textWatcherInjected = new AtomicBoolean(false);
    /**
     * Last visibility stored by collectKeyboardInfo, read by isKeyboardVisible from any thread.
     */
    private static final AtomicBoolean keyboardVisible = new AtomicBoolean(false);
    /**
     * Surface views registered through addSurfaceView; drawSurfaceViews removes the ones no longer
     * shown in the drawn activity.
     */
    private static List<SurfaceView> userSurfaceViews = Collections.synchronizedList(new ArrayList<>());
    /**
     * Reused output bitmap handed out by takeScreenshot; it is resized in place when the computed
     * size changes.
     */
    private static Bitmap mainBitmap = null;
    /**
     * Reused target for the window PixelCopy, sized to the root view and erased after every use.
     */
    private static Bitmap pixelCopyBitmap = null;
    private static final KeyboardTextWatcher textWatcher = new KeyboardTextWatcher();
    private static final List<Rect> extraRects = Collections.synchronizedList(new ArrayList<>());

    /**
     * Falls back to the current activity when none is given and returns null without one. With
     * recordOnMainThread the drawing is posted to the main looper, and this thread waits on the
     * latch with no time limit. The one-element array carries the bitmap back across threads, and
     * countDown before await returns makes that write visible here.
     */
    private static Bitmap captureBitmap(List<RootInfo> roots, Activity activity, boolean withKeyboard, boolean withTimestamp, VideoQuality quality, boolean recordOnMainThread, boolean hideScreen) throws InterruptedException {
        final var currentActivity = activity == null ? ActivityService.findCurrentActivity() : activity;
        if (currentActivity == null)
            return null;
        final Bitmap[] result = new Bitmap[]{null};
        WebView webView = WebViewMasker.getWebView(currentActivity);
        if (webView != null) {
            WebViewMasker.refreshHiddenElements(webView);
        }
        if (recordOnMainThread) {
            final CountDownLatch latch = new CountDownLatch(1);
            new Handler(UserXSdk.getContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        drawActivity(roots, currentActivity, result, quality, withKeyboard, withTimestamp, hideScreen);
                    } catch (Throwable throwable) {
                        UserXLog.logThrowable("ScreenshotUtils", throwable);
                        // A failure leaves null even if drawActivity had already stored the shared
                        // bitmap.
                        result[0] = null;
                    }
                    // Always reached because every throwable is caught above, so await cannot hang
                    // on a drawing failure.
                    latch.countDown();
                }
            });
            latch.await();
        } else {
            try {
                drawActivity(roots, currentActivity, result, quality, withKeyboard, withTimestamp, hideScreen);
            } catch (Throwable throwable) {
                UserXLog.logThrowable("ScreenshotUtils", throwable);
                result[0] = null;
            }
        }
        return result[0];
    }

    /**
     * Returns null for views that are hidden, detached or in another window; window ids are
     * compared only when both are known. Otherwise the window rect is shifted by the root scroll
     * and grown by the mask padding on every side. A padding of 2 turns a 30x40 view at (10,20)
     * into (8,18)-(42,62).
     */
    private static Rect computeViewRect(RootInfo threadViewRootImpl, View view, Canvas canvas, Rect wholeScreenRect, int rootScrollY) {
        if (!view.isShown())
            return null;
        if (!view.isAttachedToWindow()) {
            return null;
        }
        View rootView = threadViewRootImpl.getView();
        if (view.getWindowId() != null && rootView.getWindowId() != null && !view.getWindowId().equals(rootView.getWindowId())) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        Rect mLastBoundsOnScreen = threadViewRootImpl.getBounds();
        int topDelta = mLastBoundsOnScreen.top - wholeScreenRect.top;
        int bottomDelta = mLastBoundsOnScreen.bottom - wholeScreenRect.bottom;
        int delta = Math.max(topDelta, bottomDelta);
        if (delta > 100) {
            int height = rect.bottom - rect.top;
            rect.top = location[1];
            rect.bottom = rect.top + height;
        }
        rect.top += rootScrollY;
        rect.bottom += rootScrollY;
        int padding = UserXSdk.getMaskPadding();
        if (padding > 0) {
            rect.top -= padding;
            rect.bottom += padding;
            rect.left -= padding;
            rect.right += padding;
        }
        return rect;
    }

    /**
     * Maps each registered view that is still alive into the root's coordinates; cleared
     * references and views that computeViewRect rejects add nothing. The root's mRootScrollY is
     * read by reflection once per root and applied to every rect.
     */
    private static List<Rect> getVisibleRects(List<WeakReference<View>> inputViews, RootInfo next, Canvas canvas) {
        var result = new ArrayList<Rect>();
        Rect wholeScreenRect = new Rect();
        // The visible display frame of the root's window serves as the screen rect that
        // computeViewRect compares the root bounds against.
        next.getView().getWindowVisibleDisplayFrame(wholeScreenRect);
        final var rootScrollY = ReflectionUtils.getIntField("mRootScrollY", next.getView());
        for (final var inputView : inputViews) {
            final var view = inputView.get();
            if (view == null) continue;
            final var rect = computeViewRect(next, view, canvas, wholeScreenRect, rootScrollY);
            if (rect != null) {
                result.add(rect);
            }
        }
        return result;
    }

    /**
     * The result feeds the keyboard band drawn over the frame, the text watcher and the flag that
     * isKeyboardVisible reads.
     */
    private static KeyboardInfo collectKeyboardInfo(Activity activity, boolean needKeyboard) {
        var keyboardInfo = computeKeyboardInfo(activity, needKeyboard);
        //check text watcher
        updateTextWatcher(activity, keyboardInfo);
        keyboardVisible.set(keyboardInfo.isVisible());
        return keyboardInfo;
    }

    /**
     * Copies each registered surface view that belongs to this activity, clears the parts covered
     * by other views, and draws it. Views that are detached, not VISIBLE or from another context
     * are dropped from the registry.
     * Views in another window than root's are left for that window's draw.
     */
    @SuppressLint("NewApi")
    private static void drawSurfaceViews(Activity activity, View root, Canvas canvas) {
        // Views that fail isSurfaceInActivity are gathered here and removed from the registry
        // after the loop.
        final var userSurfaceViewSnapshot = new ArrayList<SurfaceView>();
        // Iterating a copy keeps addSurfaceView on another thread from disturbing the loop;
        // removal happens afterwards on the shared list.
        final Iterator<SurfaceView> surfaceViewIterator = new ArrayList<>(userSurfaceViews).iterator();
        while (surfaceViewIterator.hasNext()) {
            final var view = surfaceViewIterator.next();
            if (isSurfaceInActivity(activity, view)) {
                if (view.getRootView() != root)
                    continue;
                try {
                    // A zero width or height makes createBitmap throw, and the catch below turns
                    // that into a warning.
                    final var bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    final var bitmapTaked = new AtomicBoolean(false);
                    final var genId = bitmap.getGenerationId();
                    final CountDownLatch latch = new CountDownLatch(1);
                    PixelCopy.request(view, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                        @Override
                        public void onPixelCopyFinished(int copyResult) {
                            bitmapTaked.set(true);
                            latch.countDown();
                        }
                    }, new Handler(Looper.getMainLooper()));
                    // A generation id that has already grown means the copy landed. Otherwise the
                    // thread waits up to 50 ms; the view is drawn if the listener fired and the id
                    // moved, and skipped if the id is still unchanged.
                    if (bitmap.getGenerationId() > genId) {
                        bitmapTaked.set(true);
                    } else {
                        latch.await(50, TimeUnit.MILLISECONDS);
                        if (bitmap.getGenerationId() == genId) {
                            bitmapTaked.set(false);
                        }
                    }
                    if (bitmapTaked.get()) {
                        ScreenshotUtils.drawOccludingViews(view, bitmap, canvas);
                    } else {
                        UserXLog.logDebug("ScreenshotUtils", "drawUserDefinedSurfaceViews, bitmapTaked is false");
                    }
                } catch (Exception e) {
                    UserXLog.logWarning("ScreenshotUtils", "Unable to draw user defined surface view!");
                }
            } else {
                userSurfaceViewSnapshot.add(view);
            }
        }
        if (userSurfaceViews.removeAll(userSurfaceViewSnapshot)) {
            UserXLog.logDebug("ScreenshotUtils", "released " + userSurfaceViewSnapshot.size() + " user defined surface views");
        }
    }

    /**
     * Runs only while keyboard taps are tracked. On each keyboard show, the shared watcher is attached to every
     * EditText under the content view; removing it first keeps a single registration per field.
     * The flag is set before the search, so a failure is not retried until the keyboard hides.
     * Hiding only resets the flag, and the listeners stay attached.
     */
    private static void updateTextWatcher(Activity activity, KeyboardInfo keyboardInfo) {
        if (!UserXSdk.isKeyboardTapsEnabled())
            return;
        try {
            if (keyboardInfo.isVisible() && !textWatcherInjected.get()) {
                textWatcherInjected.set(true);
                final var contentView = ActivityService.getContentView(activity);
                if (contentView != null) {
                    final var editTexts = new ArrayList<View>();
                    ViewUtils.collectViewsOfClass(contentView, EditText.class, editTexts);
                    for (View editText : editTexts) {
                        var targetEditText = (EditText) editText;
                        targetEditText.removeTextChangedListener(textWatcher);
                        targetEditText.addTextChangedListener(textWatcher);
                    }
                }
                UserXLog.logDebug("ScreenshotUtils", "Text watcher injected");
            } else if (!keyboardInfo.isVisible() && textWatcherInjected.get()) {
                textWatcherInjected.set(false);
                UserXLog.logDebug("ScreenshotUtils", "Release text watcher");
            }
        } catch (Exception ex) {
            UserXLog.logErrorWithThrowable("ScreenshotUtils", "error in getKeyboardInfo!", ex);
        }
    }

    /**
     * Draws in screen pixels, and the 1/scale canvas scale maps them onto the smaller bitmap. A
     * gray band 50 px high across the screen width goes down first, then white 40 px text with its
     * baseline at y 40, starting 250 px left of the centre.
     */
    private static void drawTimestamp(Bitmap bitmap, float scale) {
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1.0f / scale, 1.0f / scale);

        // Draw a filled rectangle as the background for the text
        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.GRAY);
        backgroundPaint.setAlpha(150);
        canvas.drawRect(0, 0, DeviceInfo.getScreenWidth(), 50, backgroundPaint);

        // Set up the paint for the timestamp text
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(40);
        String timestamp = TimeUtils.formatTimestamp();
        canvas.drawText(timestamp, DeviceInfo.getScreenWidth() / 2 - 250, 40, textPaint);
    }
    /**
     * Registers a surface view for drawSurfaceViews; it stays until it fails isSurfaceInActivity
     * or reset runs.
     */
    public static void addSurfaceView(SurfaceView surfaceView) {
        userSurfaceViews.add(surfaceView);
    }

    /**
     * Walks from the surface view up through every ancestor group. At each level it clears to
     * transparent the part of the copied bitmap that any other child's visible rect covers. Child
     * rects are moved by the surface's global offset so they line up with the bitmap's origin. The
     * bitmap is then drawn at the surface's global visible position, so the hierarchy already on
     * the canvas shows through the cleared areas.
     */
    public static void drawOccludingViews(View surfaceView, Bitmap screenshot, Canvas canvas) {
        Rect surfaceRect = new Rect();
        Point offset = new Point();

        // Получаем информацию о позиции вью
        surfaceView.getGlobalVisibleRect(surfaceRect, offset);
        // Создаем новый Canvas для рисования на Bitmap
        Canvas bitmapCanvas = new Canvas(screenshot);
        // Получаем родительский View и проверяем всех его прямых детей
        var parent = surfaceView.getParent();
        while (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);

                // Пропускаем саму surfaceView
                if (child == surfaceView) continue;

                Rect childRect = new Rect();
                child.getGlobalVisibleRect(childRect);
                // Смещаем childRect на значение offset
                childRect.left -= offset.x;
                childRect.right -= offset.x;
                childRect.top -= offset.y;
                childRect.bottom -= offset.y;

                // Если прямоугольник child перекрывает surfaceView
                Rect intersection = new Rect(surfaceRect);
                // Moves the surface rect into the same bitmap coordinates as childRect; intersect
                // then both tests for overlap and shrinks intersection to it.
                intersection.offset(-offset.x, -offset.y);
                if (intersection.intersect(childRect)) {
                    // Вырезаем прямоугольник с прозрачностью на Bitmap через Canvas
                    bitmapCanvas.drawRect(intersection, PaintCache.getClearPaint());
                }
            }

            // Поднимаемся на уровень выше
            surfaceView = viewGroup;
            // The ancestor becomes the view to skip on the next level up, so its siblings are
            // checked too.
            parent = surfaceView.getParent();
        }

        // Отображаем обновленный Bitmap
        canvas.drawBitmap(screenshot, surfaceRect.left, surfaceRect.top, null);
    }

    /**
     * Does nothing when no keyboard was detected. Coordinates are screen pixels from KeyboardInfo,
     * scaled onto the bitmap. The band covers the bottom keyboardHeight rows, and the label's
     * baseline sits one sixth of the screen height above the bottom.
     */
    private static void drawKeyboard(KeyboardInfo keyboardInfo, Bitmap bitmap, float scale) {
        if (!keyboardInfo.isVisible()) {
            return;
        }

        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1.0f / scale, 1.0f / scale);
        int screenWidth = keyboardInfo.getScreenWidth();
        int screenHeight = keyboardInfo.getScreenHeight();

        // Draw a semi-transparent overlay to represent the keyboard
        canvas.drawRect(0, screenHeight - keyboardInfo.getKeyboardHeight(), screenWidth, screenHeight, PaintCache.getOverlayPaint());

        // Draw a placeholder text "Keyboard" in the center
        canvas.drawText("Keyboard", screenWidth / 2 - 100, screenHeight - screenHeight / 6, PaintCache.getTextPaint());
    }
    /**
     * Reflects the last capture that computed keyboard info, not the live keyboard.
     */
    public static boolean isKeyboardVisible() {
        return keyboardVisible.get();
    }

    /**
     * Copies the Flutter surface view found in the content view straight into mainBitmap and
     * reports whether the copy landed. It needs API 26 and the Flutter class to be loadable;
     * without either, or with no such view, it returns false. Success means the generation id
     * changed, either at once or within a 50 ms wait, and any exception yields false. A true
     * result makes drawActivity skip the root, keyboard and timestamp drawing.
     */
    private static boolean drawFlutterSurface(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final var surfaceViewClass = ReflectionUtils.findClass("io.flutter.embedding.android.FlutterSurfaceView");
                if (surfaceViewClass != null) {
                    final var activityContent = ActivityService.getContentView(activity);
                    final var surfaceViews = ViewUtils.findViewOfClass(activityContent, surfaceViewClass);
                    {
                        if (surfaceViews != null) {
                            var surfaceView = (SurfaceView) surfaceViews;
                            final var genId = mainBitmap.getGenerationId();
                            final CountDownLatch latch = new CountDownLatch(1);
                            PixelCopy.request(surfaceView, mainBitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                                @Override
                                public void onPixelCopyFinished(int copyResult) {
                                    latch.countDown();
                                }
                            }, new Handler(Looper.getMainLooper()));
                            if (mainBitmap.getGenerationId() > genId) {
                                return true;
                            }
                            latch.await(50, TimeUnit.MILLISECONDS);
                            if (mainBitmap.getGenerationId() != genId) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * True only for an attached, VISIBLE view whose context is this very activity instance.
     */
    private static boolean isSurfaceInActivity(Activity activity, SurfaceView surfaceView) {
        if (surfaceView.isAttachedToWindow()) {
            if (surfaceView.getContext() == activity && surfaceView.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the roots in list order onto the same bitmap, so later windows paint over earlier
     * ones, and only the first root gets masksMustBeDraw. With hideScreen, each root's Window is
     * read by reflection from mWindow, or else from this$0, and a root whose window has
     * FLAG_SECURE is blacked out. The keyboard band and the timestamp come after all roots, so
     * they stay on top. The result is true when at least one root drew without throwing.
     */
    private static boolean drawRootViews(Activity activity, List<RootInfo> roots, Bitmap bitmap, KeyboardInfo keyboardInfo, boolean withTimestamp, float rescaleMultiplier, boolean hideScreen, Bitmap reusableBitmap) {

        boolean viewsWasCompressed = false;
        var index = 0;
        for (RootInfo data : roots) {
            boolean hideSecure = false;
            if (hideScreen) {
                Object mWindow = null;
                mWindow = ReflectionUtils.getFieldValue("mWindow", data.getView());
                if (mWindow == null) {
                    mWindow = ReflectionUtils.getFieldValue("this$0", data.getView());
                }
                if (mWindow instanceof Window) {
                    Window window = (Window) mWindow;
                    hideSecure = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == WindowManager.LayoutParams.FLAG_SECURE;
                }
            }
            viewsWasCompressed |= drawRootView(activity, data, bitmap, rescaleMultiplier, hideSecure, reusableBitmap, index == 0);
            index++;
        }
        //draw keyboard
        drawKeyboard(keyboardInfo, bitmap, rescaleMultiplier);
        //draw timestamp
        if (withTimestamp) {
            drawTimestamp(bitmap, rescaleMultiplier);
        }
        return viewsWasCompressed;
    }

    /**
     * Draws one root window into the shared bitmap in this order: an optional dim layer, then the
     * content through a canvas that maps screen pixels onto the bitmap, then black masks, WebView
     * masks, overlays and surface views. Returns false only when a throwable reaches the outer
     * catch, which logs it first.
     */
    private static boolean drawRootView(Activity activity, RootInfo next, Bitmap resultToDrawing, float rescaleMultiplier, boolean hideSecure, Bitmap reusableBitmap, boolean masksMustBeDraw) {
        try {
            if ((next.getLayoutParams().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) == WindowManager.LayoutParams.FLAG_DIM_BEHIND) {
                Canvas dimCanvas = new Canvas(resultToDrawing);
                // A dimming window darkens everything drawn so far; a dimAmount of 0.6 gives alpha
                // 153.
                dimCanvas.drawARGB((int) (255 * next.getLayoutParams().dimAmount), 0, 0, 0);
            }
            int[] location = new int[2];
            next.getView().getLocationInWindow(location);
            Canvas offsetedCanvas = new Canvas(resultToDrawing);

            // The translation is in bitmap pixels, so it is divided by the multiplier, while the
            // scale after it makes all further coordinates screen pixels. With bounds top 0,
            // location y 63 and a multiplier of 2, the origin moves down 31.5.
            offsetedCanvas.translate(next.getBounds().left / rescaleMultiplier, (next.getBounds().top + location[1]) / rescaleMultiplier);
            offsetedCanvas.scale(1.0f / rescaleMultiplier, 1.0f / rescaleMultiplier);
            if (hideSecure) {
                // A secure root gets only this black rect; its content, masks, overlays and
                // surface views are all skipped.
                offsetedCanvas.drawRect(location[0] + next.getView().getWidth(), location[1] + next.getView().getHeight(), location[0], location[1], PaintCache.getBlackPaint());
            } else {
                // Rects of the views registered for masking, computed once so the same list serves
                // the black fill below and the sticky copy.
                final var occludingSurfaceRects = ScreenshotUtils.getVisibleRects(new ArrayList<>(UserXSdk.getViewRefs()), next, offsetedCanvas);

                // true when the view hierarchy has to be drawn with View.draw instead of PixelCopy
                boolean viewsWasCompressed = UserXSdk.isPixelCopyDisabled()
                        || (Build.VERSION.SDK_INT < Build.VERSION_CODES.O);
                // drawActivity passes null, so on that path the content is drawn in the else
                // branch.
                if (reusableBitmap != null) {
                    offsetedCanvas.drawBitmap(reusableBitmap, 0, 0, null);
                } else {
                    //draw background (if exists)
                    Drawable bgDrawable = next.getView().getBackground();
                    if (bgDrawable != null) {
                        bgDrawable.draw(offsetedCanvas);
                    }
                    if (!viewsWasCompressed) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Window window;
                            window = (Window) ReflectionUtils.getFieldValue("mWindow", next.getView());
                            if (window != null) {
                                boolean wasCompressed = false;
                                final CountDownLatch latch;
                                try {
                                    // The copy buffer matches the root's measured size, or the
                                    // right and bottom of its bounds when it is not yet measured.
                                    int width = next.getView().getMeasuredWidth();
                                    int height = next.getView().getMeasuredHeight();
                                    //Если width и height от next.getView() вернул ноль - используем дефолтные значения
                                    if (width == 0 || height == 0) {
                                        width = next.getBounds().right;
                                        height = next.getBounds().bottom;
                                    }
                                    if (ScreenshotUtils.pixelCopyBitmap == null) {
                                        ScreenshotUtils.pixelCopyBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888, true);
                                    } else if (ScreenshotUtils.pixelCopyBitmap.getWidth() != width || ScreenshotUtils.pixelCopyBitmap.getHeight() != height) {
                                        try {
                                            // Reconfigure keeps the existing allocation when it
                                            // can; when it throws, a fresh ARGB_8888 bitmap
                                            // replaces it.
                                            ScreenshotUtils.pixelCopyBitmap.reconfigure(width, height, mainBitmap.getConfig());
                                        } catch (Exception e) {
                                            ScreenshotUtils.pixelCopyBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                            UserXLog.logErrorWithThrowable("ScreenshotUtils", "bitmapCachedPixelCopy.reconfigure error! Create new bitmap.", e);
                                        }
                                    }
                                    try {
                                        final int genId = ScreenshotUtils.pixelCopyBitmap.getGenerationId();
                                        latch = new CountDownLatch(1);
                                        PixelCopy.request(window, ScreenshotUtils.pixelCopyBitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                                            @Override
                                            public void onPixelCopyFinished(int copyResult) {
                                                latch.countDown();
                                            }
                                        }, new Handler(Looper.getMainLooper()));
                                        // Same generation id check as for surface views: an
                                        // unchanged id after the 50 ms wait marks the copy as
                                        // failed and sends this root to the View.draw fallback.
                                        if (ScreenshotUtils.pixelCopyBitmap.getGenerationId() <= genId) {
                                            latch.await(50, TimeUnit.MILLISECONDS);
                                            if (ScreenshotUtils.pixelCopyBitmap.getGenerationId() == genId) {
                                                wasCompressed = true;
                                            }
                                        }

                                        if (!wasCompressed) {
                                            offsetedCanvas.drawBitmap(ScreenshotUtils.pixelCopyBitmap, 0, 0, null);
                                        }
                                        // Erased after use so no stale window pixels remain in the
                                        // shared buffer.
                                        ScreenshotUtils.pixelCopyBitmap.eraseColor(android.graphics.Color.TRANSPARENT);
                                    } catch (Exception pixelCopyExc) {
                                        wasCompressed = true;
                                    }

                                    // From here, viewsWasCompressed is true exactly when the
                                    // window copy did not land.
                                    viewsWasCompressed = wasCompressed;
                                } catch (Exception ignore) {
                                    viewsWasCompressed = true;
                                }
                            } else {
                                viewsWasCompressed = true;
                            }
                        } else {
                            viewsWasCompressed = true;
                        }
                    }

                    // On API 26 and later, the View.draw fallback runs only when view drawing is
                    // enabled; otherwise the root shows just its background. Below API 26 it
                    // always runs.
                    if (viewsWasCompressed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        viewsWasCompressed = UserXSdk.isViewDrawFallbackEnabled();
                    }
                    if (viewsWasCompressed) {
                        try {
                            next.getView().draw(offsetedCanvas);
                        } catch (Exception ex) {
                            UserXLog.logErrorDebug("ScreenshotUtils", "View.draw in compat logic error! Msg: " + ex.getMessage());
                        }
                    }
                }

                //ищем webview
                {
                    // WebView masks are drawn only for the first root, since drawRootViews passes
                    // true for index 0 alone.
                    WebViewMasker.drawMasks(activity, masksMustBeDraw, location, offsetedCanvas);
                }

                //draw other views
                for (final var view : occludingSurfaceRects) {
                    offsetedCanvas.drawRect((Rect) view, PaintCache.getBlackPaint());
                }
                //remove previous extra rects and add new for future
                for (final var rect : extraRects) {
                    offsetedCanvas.drawRect(rect, PaintCache.getBlackPaint());
                }
                // extraRects is shared across roots and frames. Each draw also blacks out the
                // rects stored by the previous draw, then stores its own only when sticky masks
                // are enabled, and otherwise leaves the list empty.
                extraRects.clear();
                if (UserXSdk.isStickyMasksEnabled()) {
                    extraRects.addAll(occludingSurfaceRects);
                }

                // View overlays follow only the View.draw path, while activity overlays are drawn
                // for every non-secure root.
                if (viewsWasCompressed) {
                    EventLogger.drawViewOverlays(next.getView(), offsetedCanvas);
                }

                EventLogger.drawActivityOverlays(activity, offsetedCanvas);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    drawSurfaceViews(activity, next.getView(), offsetedCanvas);
                }
            }
            return true;
        } catch (Throwable ex) {
            UserXLog.logErrorWithThrowable("ScreenshotUtils", "DrawRootsToBitmapError!", ex);
            return false;
        }
    }

    /**
     * Never throws. Returns null when there is no activity, the size is zero, the wait is
     * interrupted, or drawing fails.
     */
    public static Bitmap takeScreenshot(List<RootInfo> roots, Activity activity, boolean withKeyboard, boolean withTimestamp, VideoQuality quality, boolean recordOnMainThread, boolean hideScreen) {
        try {
            return captureBitmap(roots, activity, withKeyboard, withTimestamp, quality, recordOnMainThread, hideScreen);
        } catch (Throwable ex) {
            UserXLog.logErrorDebug("ScreenshotUtils", "Unable to take screenshot to bitmap of activity " + ex.getMessage());
            return null;
        }
    }

    /**
     * Infers the keyboard from the gap between the root view height and the visible display frame.
     * With 2.75 px per dp the threshold is 275; a root 2340 tall with a visible frame 1500 tall
     * gives a gap of 840, so the keyboard counts as shown. A gap at or below the threshold yields
     * an empty info.
     */
    private static KeyboardInfo computeKeyboardInfo(Activity activity, boolean needKeyboard) {
        if (!needKeyboard || activity == null) {
            return KeyboardInfo.empty();
        }
        KeyboardInfo result;
        if (keyboardThreshold.get() == 0) {
            keyboardThreshold.set(Math.round(DeviceInfo.dpToPx(activity, 100)));
        }
        final var contentView = ActivityService.getContentView(activity);
        if (contentView == null)
            return KeyboardInfo.empty();

        //get root view
        Rect windowRect = new Rect();
        contentView.getWindowVisibleDisplayFrame(windowRect);
        var rootView = contentView.getRootView();
        int screenHeight = rootView.getHeight(); // Полная высота экрана
        int keyboardHeight = screenHeight - windowRect.height();
        if (keyboardHeight > keyboardThreshold.get()) {
            result = KeyboardInfo.of(keyboardHeight, screenHeight, rootView.getWidth());
        } else {
            result = KeyboardInfo.empty();
        }
        return result;
    }

    /**
     * Drops both cached bitmaps so the next capture allocates new ones, and empties the surface
     * view registry.
     */
    public static void reset() {
        mainBitmap = null;
        pixelCopyBitmap = null;
        userSurfaceViews.clear();
    }

    /**
     * Uses the given roots, or the activity's visible roots when none are given. The output width
     * aims at 250 px but never shrinks further than the quality value allows. Roots of 1080x2340
     * give a scale of 4.32: a quality value of 2 yields a 540x1170 bitmap, and 6 yields 250x541. A
     * zero size returns before result is set, so captureBitmap returns null.
     */
    private static void drawActivity(List<RootInfo> roots, Activity currentActivity, Bitmap[] result, VideoQuality quality, boolean withKeyboard, boolean withTimestamp, boolean hideScreen) {
        if (currentActivity == null) {
            return;
        }
        List<RootInfo> activityRoots = roots == null || roots.isEmpty() ? ViewUtils.getVisibleRoots(currentActivity) : roots;

        //get max geometry of activity
        int maxWidth = Integer.MIN_VALUE;
        int maxHeight = Integer.MIN_VALUE;
        for (var view : activityRoots) {
            // The size covers the furthest right and bottom edge of any root, so windows offset
            // from the origin still fit.
            if (view.getBounds().right > maxWidth) {
                maxWidth = view.getBounds().right;
            }
            if (view.getBounds().bottom > maxHeight) {
                maxHeight = view.getBounds().bottom;
            }
        }

        final float scale = 1.0f * maxWidth / 250.0f;
        final float rescaleMultiplier = Math.min(scale, quality.getValue());

        int bitmapW = (int) (maxWidth / rescaleMultiplier);
        int bitmapH = (int) (maxHeight / rescaleMultiplier);
        if (bitmapW == 0 || bitmapH == 0) {
            return;
        }

        //create bitmaps
        //main bitmap
        if (mainBitmap == null) {
            mainBitmap = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
        } else if (mainBitmap.getWidth() != bitmapW || mainBitmap.getHeight() != bitmapH) {
            try {
                // Resizing in place keeps one allocation across frames of different sizes; if it
                // fails, a new bitmap takes its place.
                mainBitmap.reconfigure(bitmapW, bitmapH, mainBitmap.getConfig());
            } catch (Exception e) {
                mainBitmap = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
                UserXLog.logErrorWithThrowable("ScreenshotUtils", "bitmapCachedMain.reconfigure error! Create new bitmap.", e);
            }
        }
        // The result is set before anything is drawn, so a frame that fails midway is still
        // set here; captureBitmap then drops it.
        result[0] = mainBitmap;
        //draw surface anyway
        final var withFlutterSurfaces = drawFlutterSurface(currentActivity);
        //draw activity
        if (!withFlutterSurfaces) {
            KeyboardInfo keyboardInfo = collectKeyboardInfo(currentActivity, withKeyboard);
            drawRootViews(currentActivity, activityRoots, result[0], keyboardInfo, withTimestamp, rescaleMultiplier, hideScreen, null);
        }
    }
}

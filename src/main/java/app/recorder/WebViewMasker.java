/*
 * Hides chosen HTML elements of one attached WebView when the recorder draws a frame. attach
 * registers JsBridge as the page object UserX. refreshHiddenElements runs a script on the main
 * thread that finds matching elements and reports their bounding rects through hideViews into
 * freshRects. Meanwhile the calling thread waits up to 300 ms on jsLatch. drawMasks paints black
 * rectangles over those rects and copies them into activeRects, which keeps each one masked for
 * staleMillis, or longer while the page loads.
 */
package app.recorder;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

import pro.userx.ServerConfig;

public class WebViewMasker {
    private static final String TAG = "u0";

    /**
     * Held weakly, so this reference alone does not keep the WebView in memory. reset and
     * getWebView set it to null.
     */
    private static WeakReference<WebView> webViewRef;
    private static String[] customSelectors;
    private static String[] additionalSelectors;

    /**
     * Created anew by each refreshHiddenElements call. It is counted down either by the
     * main-thread runnable or, after a script injection, by hideViews.
     */
    private static CountDownLatch jsLatch;

    /**
     * Serves both as the grace period for a WebView that is out of view and as the lifetime of a
     * remembered mask rect.
     */
    public static long staleMillis = 110;
    /**
     * When true, remembered rects older than staleMillis are kept while the page is still loading.
     */
    public final static AtomicBoolean maskingEnabled = new AtomicBoolean(true);
    /**
     * 0 means the view was last seen visible or the grace timer is not running. Otherwise it holds
     * the time of the first miss.
     */
    private static AtomicLong lastViewTime = new AtomicLong(0);

    private static float pixelRatio = 1;
    private static float currentScale = 0;
    /**
     * The content height the scale values were last computed for. A change resets pixelRatio and
     * currentScale in injectScript.
     */
    private static int contentHeight = 0;
    private static float baseScale = 0;

    /**
     * Rects from the latest script run, keyed by WebElementRect hash. The map is cleared before each
     * new injection.
     */
    private static Map<Integer, WebElementRect> freshRects = new ConcurrentHashMap<>();
    /**
     * Holds rects that were drawn, keyed by hash, each with the window coordinates and time it was
     * stored. collectRects prunes old entries, and a URL change or reset empties the map.
     */
    private static Map<Integer, MaskedWebRect> activeRects = new ConcurrentHashMap<>();
    private static String lastUrl = null;

    public static final AtomicBoolean jsReady = new AtomicBoolean(false);
    /**
     * Read by isEnabled and by onDocumentScroll, which delays capture only while this flag is
     * false.
     */
    public static final AtomicBoolean enabled = new AtomicBoolean(true);

    public static boolean isEnabled() {
        return enabled.get();
    }

    /**
     * Forgets the WebView and every stored rect, so drawMasks draws nothing until attach runs
     * again.
     */
    public static void reset() {
        webViewRef = null;
        clearFreshRects();
        clearRects();
    }

    /**
     * Returns the view when it is visible in this activity. On the first miss a grace timer starts
     * and the view is still returned. The reference is dropped once the timer exceeds staleMillis.
     * A null activity drops it at once.
     * The timer stops when the view is visible again.
     */
    public static WebView getWebView(Activity activity) {
        if (webViewRef == null || webViewRef.get() == null)
            return null;

        WebView webView = webViewRef.get();
        if (activity == null) {
            webViewRef = null;
            return null;
        }

        // The view's context must be this exact activity object.
        if (webView.getContext() == activity && webView.getVisibility() == View.VISIBLE) {
            lastViewTime.set(0);
            return webView;
        }

        if (lastViewTime.get() == 0) {
            lastViewTime.set(System.currentTimeMillis());
            return webView;
        }

        if (System.currentTimeMillis() - lastViewTime.get() < staleMillis)
            return webView;

        lastViewTime.set(0);
        webViewRef = null;

        return null;
    }

    /**
     * Returns activeRects entries younger than staleMillis, plus older ones while the page loads
     * with masking enabled. All other entries are removed from the map. Example: with staleMillis
     * 110, a rect stored at 1000 is dropped at 1200 unless the page is loading.
     */
    private static List<MaskedWebRect> collectRects(WebView webView, long millis) {
        List<Integer> removeIds = new ArrayList<>();
        List<MaskedWebRect> rects = new ArrayList<>();
        boolean isPageLoading = isPageLoading(webView);
        for (Integer id : activeRects.keySet()) {
            MaskedWebRect sample = activeRects.get(id);
            if (sample != null) {
                if (millis - sample.getTimestamp() < staleMillis || isPageLoading && maskingEnabled.get()) {
                    rects.add(sample);
                } else {
                    removeIds.add(id);
                }
            }
        }

        for (Integer id : removeIds) {
            activeRects.remove(id);
        }

        return rects;
    }

    /**
     * Does nothing when getWebView returns null. hitRect is the WebView's visible area in global
     * coordinates, and drawMask clips every mask to it.
     */
    public static void drawMasks(Activity activity, boolean useFreshRects, int[] rootLocation, Canvas canvas) {
        WebView webView = getWebView(activity);
        if (webView == null)
            return;

        final Rect hitRect = new Rect();
        webView.getGlobalVisibleRect(hitRect);

        long timestamp = System.currentTimeMillis();

        // With no fresh rects, remembered rects are redrawn at the coordinates they were stored
        // with.
        if (!useFreshRects || freshRects.isEmpty()) {
            List<MaskedWebRect> rects = collectRects(webView, timestamp);
            for (MaskedWebRect sample : rects) {
                drawMask(hitRect, sample.getRect(), rootLocation, sample.getCoordinates(), canvas);
            }
        } else {
            // Fresh rects are drawn at the WebView's current window location. They are also
            // stored in activeRects so they stay masked for staleMillis.
            List<MaskedWebRect> rects = collectRects(webView, timestamp);
            // The WebView's current top-left in the window. It is also stored with each fresh rect
            // for later redraws.
            int[] currentCoordinates = new int[2];
            webView.getLocationInWindow(currentCoordinates);

            for (Integer hash : freshRects.keySet()) {
                WebElementRect key = freshRects.get(hash);
                if (key != null) {
                    // Storing under the same hash replaces the older entry for that rect and
                    // refreshes its timestamp, which restarts its staleMillis lifetime.
                    activeRects.put(key.hashCode(), new MaskedWebRect(currentCoordinates, timestamp, key));
                    drawMask(hitRect, key, rootLocation, currentCoordinates, canvas);
                }
            }

            for (MaskedWebRect sample : rects) {
                // Remembered rects that are not in freshRects are drawn as well, at the current
                // location rather than the stored one.
                if (!freshRects.containsKey(sample.hashCode())) {
                    drawMask(hitRect, sample.getRect(), rootLocation, currentCoordinates, canvas);
                }
            }
        }
    }

    /**
     * Pads each side by 15 px, shifts by webViewLocation (y also by -rootLocation[1]) and clips to the WebView's
     * visible rect. Example: position (100,200), size 50x20, rootLocation[1]=0, webViewLocation[1]=80 gives
     * (85,265,165,315) when webViewLocation[0] is 0.
     */
    private static void drawMask(Rect hitRect, WebElementRect key, int[] rootLocation, int[] webViewLocation, Canvas canvas) {
        int[] values = key.position;
        int rectWidth = key.width;
        int rectHeight = key.height;
        float offsetY = -rootLocation[1];
        int newLeft = (int)(values[0] + webViewLocation[0] - 15.0f);
        int newTop = (int)(values[1] + offsetY + webViewLocation[1] - 15.0f);
        int newRight = (int)(values[0] + rectWidth + webViewLocation[0] + 15.0f);
        int newBottom = (int)(values[1] + rectHeight + offsetY + webViewLocation[1] + 15.0f);

        Rect maskedArea = new Rect(newLeft, newTop, newRight, newBottom);
        // setIntersect replaces maskedArea with its overlap with hitRect and returns false when
        // the two do not meet. Masks wholly outside the visible WebView are therefore skipped.
        if (maskedArea.setIntersect(hitRect, maskedArea)) {
            canvas.drawRect(maskedArea, PaintCache.getBlackPaint());
        }
    }

    /**
     * Needs JavaScript enabled on the view. Otherwise an error is logged and the method returns
     * before storing the view or selectors, so any earlier attachment stays. A null webView skips
     * the bridge and stores an empty reference.
     */
    public static void attach(WebView webView, String... selectors) {
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            if (!webSettings.getJavaScriptEnabled()) {
                UserXLog.logError("USERX:WEBVIEW: Unable to set UserX JavaScript interface. JavaScript should be enabled for this WebView.");
                return;
            }

            webView.addJavascriptInterface(new JsBridge(), "UserX");
        }
        webViewRef = new WeakReference<>(webView);
        customSelectors = selectors;
    }

    public static void setAdditionalSelectors(String[] selectors) {
        additionalSelectors = selectors;
    }

    /**
     * Builds a WebElementRect from the position and size and stores it under its hashCode. An
     * entry with an equal hash is replaced.
     */
    private static void addFreshRect(int left, int top, int rectWidth, int rectHeight) {
        WebElementRect key = new WebElementRect(new int[] { left, top }, 0, rectWidth, rectHeight);
        freshRects.put(key.hashCode(), key);
    }

    private static void injectScript(WebView webView) {
        // Example: a view 1000 px high with a content height of 2000 gives a ratio of 0.5, and a
        // zoom of 2 then makes pixelRatio 4.
        int contentHeight = webView.getContentHeight();
        if (WebViewMasker.contentHeight != contentHeight) {
            WebViewMasker.contentHeight = contentHeight;
            pixelRatio = 1;
            currentScale = 0;
        }

        float newPixelRatio = webView.getHeight() * 1.0f / WebViewMasker.contentHeight;
        float newScale = webView.getScale();
        pixelRatio = newScale / newPixelRatio;
        currentScale = newScale;
        // The selector passes through JSONObject.quote so it forms a valid script string literal.
        // The script hooks key presses on the focused element and page scrolling once per page,
        // guarded by flags on window. It then reports each matching element's bounding rect as a
        // single-quoted JSON-like string. On any script error it reports an empty list, so
        // hideViews still counts the latch down.
        webView.evaluateJavascript("(function() { try {"
                + "   if (!window.userxKeyDownListenerInstalled) {"
                + "      var originalCallback = document.activeElement.onkeydown;"
                + "      document.activeElement.onkeydown = function () {UserX.onKeyDown(); if (originalCallback) {originalCallback();} };"
                + "      window.userxKeyDownListenerInstalled = true;"
                + "   }"
                + "   if (!window.userxScrollCallbackInstalled) {"
                + "      window.onscroll = function(){UserX.onDocumentScroll(window.scrollX, window.scrollY)};"
                + "      window.userxScrollCallbackInstalled = true;"
                + "   }"
                + "   var elements = document.querySelectorAll(" + JSONObject.quote(buildSelector()) + ");"
                + "   var result = [];"
                + "   for (i = 0; i < elements.length; i++) {"
                + "      var element = elements[i];"
                + "      if (element) {"
                + "         var rect = element.getBoundingClientRect();"
                + "         result.push(\"{'rectLeft':\" + rect.left + \",'rectTop':\" + rect.top + \",'rectWidth':\" + rect.width + \",'rectHeight':\" + rect.height + \"}\");"
                + "      }"
                + "   }"
                + "   UserX.hideViews(result);"
                + "} catch(err){"
                + "   UserX.hideViews([]);"
                + "}})()", null);
    }

    /**
     * Build the selector that will be used to identify html elements to mask.
     */
    private static String buildSelector() {
        // Joins the custom and additional selectors with commas, custom first. The built-in list
        // is used only when both are null or empty. Example: {"#card"} and {".pin"} give
        // "#card,.pin".
        String result = null;
        if (customSelectors != null && customSelectors.length != 0)
            result = TextUtils.join(",", customSelectors);

        if (additionalSelectors != null && additionalSelectors.length != 0) {
            if (result == null)
                result = TextUtils.join(",", additionalSelectors);
            else result += "," + TextUtils.join(",", additionalSelectors);
        }

        if (result == null)
            result = "input,textarea,button,.userx-mask";
        return result;
    }

    /**
     * Schedules the work on the main looper and blocks the calling thread for up to 300 ms. On
     * timeout an error is logged and the method returns anyway.
     */
    public static void refreshHiddenElements(final WebView webView) {
        try {
            jsLatch = new CountDownLatch(1);

            final Handler handler = new Handler(UserXSdk.getContext().getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (webView != null) {
                            // A new URL makes every remembered rect obsolete, so activeRects is
                            // cleared before anything else.
                            if (!DeviceInfo.isEqual(webView.getUrl(), lastUrl))
                                clearRects();

                            lastUrl = webView.getUrl();

                            // Both injection branches return without counting down; the latch is
                            // released when the script calls hideViews. At full progress the whole
                            // view also goes to hideView. While the page loads after jsReady,
                            // excludeView is called instead and no script runs.
                            if (!jsReady.get()) {
                                clearFreshRects();
                                injectScript(webView);
                                return;
                            }

                            if (webView.getProgress() >= 100) {
                                UserXSdk.getInstance().hideView(webView);
                                clearFreshRects();
                                injectScript(webView);
                                return;
                            }

                            UserXSdk.getInstance().excludeView(webView);
                        }

                        jsLatch.countDown();

                    } catch (Throwable e) {
                        jsLatch.countDown();
                    }
                }
            });

            if (!jsLatch.await(300, TimeUnit.MILLISECONDS)) {
                UserXLog.logError("USERX:WEBVIEW: Unable to get WebView hidden elements. Possible leak of personal data.");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads progress on the view's thread and waits at most 50 ms. If the runnable has not run by
     * then, progress is still 0 and the page counts as loading. An exception counts as not
     * loading.
     */
    public static boolean isPageLoading(final WebView webView) {
        try {
            final AtomicInteger progress = new AtomicInteger(0);
            final CountDownLatch latch = new CountDownLatch(1);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    progress.set(webView.getProgress());
                    latch.countDown();
                }
            });
            latch.await(50, TimeUnit.MILLISECONDS);

            return progress.get() != 100;
        } catch (Exception e) {
            UserXLog.logThrowable(TAG, e);
            return false;
        }
    }

    private static void clearRects() {
        activeRects.clear();
    }

    public static void clearFreshRects() {
        freshRects.clear();
    }

    public static class JsBridge
    {
        /**
         * Converts CSS pixels to device pixels by the density from ServerConfig, truncating: with
         * a density of 2.5, left 10 becomes 25. currentScale is set to 1 just before scaling, so
         * the stored rect equals the density-scaled values. baseScale takes pixelRatio on the
         * first rect that finds it at 0.
         */
        public void addRect(int left, int top, int rectWidth, int rectHeight) {
            float screenDensity = ServerConfig.getDensity();
            int cssLeft = (int) (left * screenDensity);
            int cssTop = (int) (top * screenDensity);
            int cssWidth = (int)(rectWidth * screenDensity);
            int cssHeight = (int)(rectHeight * screenDensity);

            if (baseScale == 0)
                baseScale = pixelRatio;

            currentScale = 1f;

            addFreshRect(
                    (int)(cssLeft * currentScale),
                    (int)(cssTop * currentScale),
                    (int)(cssWidth * currentScale),
                    (int)(cssHeight * currentScale));
        }

        @JavascriptInterface
        public void hideViews(String[] views) {
            try {
                // Entries with a width or height of 0 or less are skipped. Fractional CSS values
                // are truncated, so a width of 12.7 becomes 12 before scaling.
                if (views != null && views.length != 0) {
                    for (String json : views) {
                        JSONObject data = new JSONObject(json);
                        int rectWidth = (int) data.optDouble("rectWidth", 0);
                        int rectHeight = (int) data.optDouble("rectHeight", 0);
                        if (rectWidth > 0 && rectHeight > 0) {
                            addRect(
                                    (int) data.optDouble("rectLeft", 0),
                                    (int) data.optDouble("rectTop", 0),
                                    rectWidth,
                                    rectHeight);
                        }
                    }
                }

                // The latch is counted down on both paths, which releases the thread waiting in
                // refreshHiddenElements. Rects added before a parse error are kept.
                jsLatch.countDown();

            } catch (Throwable throwable) {
                jsLatch.countDown();
                throwable.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onDocumentScroll(float x, float y) {
            // A scroll pushes the next capture 350 ms past the current elapsed realtime, but only
            // while enabled is false.
            if (!enabled.get()) {
                UserXSdk.getInstance().getVideoRecorder().postponeCapture(TimeUtils.getElapsedRealtime() + 350);
            }
        }

        @JavascriptInterface
        public void onKeyDown() {
            UserXLog.logDebug(TAG, "onKeyDown in WebView detected!");
            // Key presses inside the page are forwarded to the keyboard tracking.
            KeyboardTextWatcher.sendKeyboardClick();
        }
    }
}

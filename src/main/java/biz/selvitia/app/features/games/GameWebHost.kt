/*
 * Wraps a WebView in a frame and lets the page swap in its own fullscreen view, hiding the WebView
 * meanwhile. Each change is reported through onFullscreenChanged. release tears everything down
 * once, after which fullscreen requests are refused.
 */
package biz.selvitia.app.features.games

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

class GameWebHost(
    context: Context,
) : FrameLayout(context) {

    val browser: WebView = WebView(context)
    private var customView: View? = null
    private var customCallback: WebChromeClient.CustomViewCallback? = null
    var released = false
        private set

    var onFullscreenChanged: (Boolean) -> Unit = {}

    init {
        // On API 22 and below, the WebView draws in a software layer.
        if (Build.VERSION.SDK_INT <= 22) {
            browser.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        addView(
            browser,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
            ),
        )
    }

    fun showFullscreen(
        view: View,
        callback: WebChromeClient.CustomViewCallback,
    ) {
        // A second request, or one after release, is refused by telling the callback at once that
        // the view is hidden.
        if (released || customView != null) {
            callback.onCustomViewHidden()
            return
        }
        customView = view
        customCallback = callback
        (view.parent as? ViewGroup)?.removeView(view)
        browser.visibility = View.INVISIBLE
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        onFullscreenChanged(true)
    }

    fun hideFullscreen() {
        val view = customView ?: return
        val callback = customCallback
        // Fields are cleared before notifying, so a re-entrant call finds no view and returns.
        customView = null
        customCallback = null
        removeView(view)
        browser.visibility = View.VISIBLE
        onFullscreenChanged(false)
        callback?.onCustomViewHidden()
    }

    fun release() {
        if (released) return
        // Setting released first blocks new fullscreen requests. The listener is still attached
        // during hideFullscreen, so it receives false before being cleared.
        released = true
        hideFullscreen()
        onFullscreenChanged = {}
        removeAllViews()
        browser.stopLoading()
        browser.onPause()
        browser.webChromeClient = null
        // A plain client replaces the app's client before destroy.
        browser.webViewClient = WebViewClient()
        browser.destroy()
    }
}

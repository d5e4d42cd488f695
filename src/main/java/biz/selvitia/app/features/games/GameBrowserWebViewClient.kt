package biz.selvitia.app.features.games

import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.runtime.MutableState

import biz.selvitia.app.core.util.media.MediaPlayback

/**
 * Drives the shared loading, failed, contentUnavailable and crashed states from WebView callbacks.
 * Nothing here sets failed or contentUnavailable back to false.
 */
private class GameBrowserWebViewClient(
    private val context: Context,
    private val contentUnavailable: MutableState<Boolean>,
    private val failed: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val nativeHost: GameWebHost,
    private val crashed: MutableState<Boolean>,
) : WebViewClient() {
    /**
     * Any response passed here marks the page failed, whatever its status. Only 404 and 410 also
     * mark the content unavailable.
     */
    private fun applyResponseState(response: WebResourceResponse) {
        if (response.statusCode == 404 || response.statusCode == 410) {
            contentUnavailable.value = true
        }
        failed.value = true
        loading.value = false
    }

    @Deprecated("API 21 compatibility")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = !GamesCatalog.allowsNavigation(url)

    /**
     * A true result blocks the load. Top-level pages are checked with allowsNavigation and frames
     * with allowsFrame.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = if (request.isForMainFrame) !GamesCatalog.allowsNavigation(request.url.toString()) else !GamesCatalog.allowsFrame(request.url.toString())

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        loading.value = true
    }

    override fun onPageFinished(view: WebView, url: String?) {
        loading.value = false
    }

    @Deprecated("API 21 compatibility")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        // On API 23 and above the request-based overload reports errors, so this one acts only on
        // older versions.
        if (Build.VERSION.SDK_INT < 23) {
            failed.value = true
            loading.value = false
        }
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // GIVEN: subresource failures are not treated as page failures
        if (!request.isForMainFrame) {
            return
        }
        // WHEN: the main-frame document fails
        // THEN: the page is marked failed and no longer loading
        failed.value = true
        loading.value = false
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, response: WebResourceResponse) {
        // GIVEN: subresource HTTP errors are ignored
        if (!request.isForMainFrame) {
            return
        }
        // WHEN: the main-frame document itself returns an HTTP error
        // THEN: the page fails; a 404 or 410 also marks the content as unavailable
        applyResponseState(response)
    }

    override fun onReceivedSslError(
        view: WebView,
        handler: SslErrorHandler,
        error: SslError,
    ) {
        // WHEN: Android reports that transport security is invalid
        // THEN: the load is cancelled; no proceed path is offered
        handler.cancel()
        failed.value = true
        loading.value = false
    }

    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        // WHEN: the renderer disappears
        // THEN: release media and the native host, mark the page crashed, and return "true" so the app process is not killed.
        MediaPlayback.releaseExternal(view)
        nativeHost.release()
        crashed.value = true
        failed.value = true
        loading.value = false
        return true
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        // Every request is served through GameContentLoader.
        val response = GameContentLoader.load(
            context = context,
            url = request.url.toString(),
            method = request.method,
        )
        // Only main-frame documents and allowed .js/.css resources report a failed status to the UI.
        val path = request.url.path.orEmpty()
        // The URL path excludes the query, so "/app.js?v=2" still counts as a .js resource.
        val shouldObserveParent = request.isForMainFrame ||
            (
                GamesCatalog.allowsResource(request.url.toString()) &&
                    (path.endsWith(".js") || path.endsWith(".css"))
            )
        if (!shouldObserveParent) {
            return response
        }
        // Interception runs off the main thread, so the state update is posted to the view.
        if (response.statusCode !in 200..299) {
            view.post { applyResponseState(response) }
        }
        return response
    }
}

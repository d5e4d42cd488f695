/*
 * Confines a WebView that renders rich message HTML. Any sub-resource request that
 * isTrustedImageUrl does not accept gets an empty plain-text body. Every link navigation is
 * consumed instead of loading in the view: muc: links pass the rest of the URL to the join-room
 * callback, and https links open in an external activity.
 */
package biz.selvitia.app.core.ui.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import java.io.ByteArrayInputStream

internal class RichMessageWebViewClient(
    private val context: Context,
    private val onJoinRoom: ((String) -> Unit)?,
) : WebViewClient() {

    companion object {
        /**
         * A single empty response is built once and returned for each blocked request.
         */
        private val EMPTY_RESPONSE = WebResourceResponse(
            "text/plain", "UTF-8", ByteArrayInputStream(ByteArray(0))
        )
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? {
        val url = request.url.toString()
        // Returning null lets the WebView load the request normally.
        if (isTrustedImageUrl(url)) return null
        return EMPTY_RESPONSE
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
        return handleLink(request.url)
    }

    /**
     * Older platforms call this string overload, so both overloads route through handleLink.
     */
    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        return handleLink(Uri.parse(url))
    }

    private fun handleLink(uri: Uri): Boolean {
        val url = uri.toString()
        if (url.startsWith("muc:")) {
            // substring(4) removes exactly the four-character muc: prefix.
            onJoinRoom?.invoke(url.substring(4))
        } else if (uri.scheme == "https") {
            try {
                // Any failure to start an activity, such as no app handling the intent, is
                // swallowed.
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (_: Throwable) {
            }
        }
        // This is always true, so the WebView never navigates by itself, including for schemes
        // other than muc and https.
        return true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // Layout is requested again after the content loads so the view can be re-measured.
        view?.post { view.requestLayout() }
    }
}

/*
 * Receives events from JavaScript in a WebView and passes each one to the matching Kotlin callback
 * through webView.post. The state and error events also set the shared
 * PlaybackManager.isVideoActive flag, and an error always clears it.
 */
package biz.selvitia.app.features.chat.components

import android.webkit.JavascriptInterface
import android.webkit.WebView
import biz.selvitia.app.core.util.media.PlaybackManager

internal class YouTubeBridge(
    private val webView: WebView,
    private val onReady: () -> Unit,
    private val onError: (Int) -> Unit,
    private val onState: (Int) -> Unit = {},
    private val onAutoplayBlocked: () -> Unit = {},
) {
    @JavascriptInterface
    fun ready() {
        // Methods marked @JavascriptInterface are invoked on a background thread, so post moves
        // the callback onto the WebView's thread.
        webView.post { onReady() }
    }

    @JavascriptInterface
    fun state(code: Int) {
        // Only state code 1 marks the video as active
        webView.post { PlaybackManager.isVideoActive = code == 1; onState(code) }
    }

    @JavascriptInterface
    fun autoplayBlocked() {
        webView.post { onAutoplayBlocked() }
    }

    @JavascriptInterface
    fun error(code: Int) {
        webView.post {
            PlaybackManager.isVideoActive = false
            onError(code)
        }
    }
}

package biz.selvitia.app.features.games

import android.webkit.WebView

import androidx.compose.runtime.DisposableEffectResult

import biz.selvitia.app.core.util.media.MediaPlayback

private class GameBrowserDisposable(
    private val browser: WebView,
) : DisposableEffectResult {
    /**
     * Only media is released here. The WebView and the native host are left as they are.
     */
    override fun dispose() {
        // Release the browser's media when the effect leaves composition.
        MediaPlayback.releaseExternal(browser)
    }
}

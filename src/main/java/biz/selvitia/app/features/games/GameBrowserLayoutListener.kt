/*
 * Waits for the game WebView's first layout before starting the game. The listener is attached to
 * a view, and on its first layout change it detaches itself and passes the host, browser, game and
 * shared state holders to startGameBrowser.
 */
package biz.selvitia.app.features.games

import android.view.View
import android.webkit.WebView

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

private class GameBrowserLayoutListener(
    private val host: GameWebHost,
    private val browser: WebView,
    private val game: PlatformGame,
    private val crashed: MutableState<Boolean>,
    private val attempt: MutableIntState,
    private val failed: MutableState<Boolean>,
    private val contentUnavailable: MutableState<Boolean>,
    private val paused: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Start once, after the first layout pass, unless the host was already released.
        view.removeOnLayoutChangeListener(this)
        if (!host.released) {
            // The same state holders the caller supplied are forwarded unchanged, so updates made
            // by startGameBrowser reach everyone reading them.
            startGameBrowser(
                host = host,
                browser = browser,
                game = game,
                crashed = crashed,
                attempt = attempt,
                failed = failed,
                contentUnavailable = contentUnavailable,
                paused = paused,
                loading = loading,
            )
        }
    }
}

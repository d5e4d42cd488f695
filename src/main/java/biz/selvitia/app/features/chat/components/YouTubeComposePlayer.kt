/*
 * Embeds a YouTube video in Compose by hosting a WebView whose HTML page runs the YouTube iframe
 * API and reports back to Kotlin through a JavaScript interface. The composable checks the id,
 * then either uses a session the caller passes in or creates its own and releases it later. It
 * moves that session's WebView into a FrameLayout host and draws controls from the session's
 * Compose-state flags. Page events flow through the bridge into ready, hasPlayed, needsUserPlay
 * and errorCode, which recompose the controls; play, pause and retry go back to the page as
 * JavaScript or a reload.
 */
package biz.selvitia.app.features.chat.components

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.ViewGroup
import android.webkit.WebView
import android.net.Uri
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.platform.testTag
import biz.selvitia.app.R
import biz.selvitia.app.core.util.media.PlaybackManager
import kotlinx.coroutines.delay

/**
 * Base URL for the loaded HTML, which gives the page this origin; the page's origin player
 * variable names the same host.
 */
private const val BASE_URL = "https://chatapp.example/"
/**
 * The page script calls SelviTiaPlayer by its literal name, so this registered name must stay
 * equal to that text.
 */
private const val BRIDGE = "SelviTiaPlayer"

@Composable
fun YouTubeComposePlayer(videoId: String, modifier: Modifier = Modifier, session: YouTubePlaybackSession? = null, hideControls: Boolean = false) {
    val context = LocalContext.current
    // An id must be exactly 11 letters, digits, underscores or hyphens; any other id shows the
    // failure text and returns before a session or WebView exists.
    if (!remember(videoId) { videoId.matches(Regex("[A-Za-z0-9_-]{11}")) }) { Box(modifier.background(Color.Black), contentAlignment = Alignment.Center) { Text(stringResource(R.string.youtube_playback_failed), color = Color.White) }; return }
    // A session is created only when the caller passes none, so owned is null exactly when session
    // is set and active below is never null.
    val owned = remember(context, videoId, session) { if (session == null) YouTubePlaybackSession(context, videoId) else null }
    // Only an owned session is released on dispose; a caller's session outlives this composable so
    // it can be attached to another host.
    val active = session ?: owned!!; DisposableEffect(owned) { onDispose { owned?.release() } }
    // Each context and session pair gets a fresh FrameLayout, and the session's WebView is moved
    // into it.
    val host = remember(context, active) { FrameLayout(context) }
    // Detach removes the WebView only if it is still in this host, so a newer host that has
    // already taken it keeps it.
    DisposableEffect(active, host) { active.attach(host); onDispose { active.detach(host) } }
    // The flag resets when the session changes; the effect below clears it and restarts its 12 s
    // timer whenever ready, hasPlayed or errorCode changes. For example, if ready arrives 3 s
    // after start, the prompt appears at about 15 s.
    var showStalled by remember(active) { mutableStateOf(false) }
    // Offer a manual play button when playback has not started within 12 seconds
    LaunchedEffect(active, active.ready, active.hasPlayed, active.errorCode) { showStalled = false; if (active.errorCode == null && !active.hasPlayed) { delay(12_000L); if (!active.hasPlayed) showStalled = true } }
    BoxWithConstraints(modifier = modifier.background(Color.Black).clipToBounds()) {
        // Controls may take at most 40% of the width as height, for example 144 dp on a 360 dp
        // wide box, and scroll beyond that.
        val controlsHeight = maxWidth * .40f
        Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
            // key(host) builds a new AndroidView when the host changes, because the factory runs
            // only once per view.
            Box(modifier = Modifier.fillMaxWidth().weight(1f).clipToBounds().testTag("youtube_video_viewport"), contentAlignment = Alignment.Center) { key(host) { AndroidView(factory = { host }, modifier = Modifier.fillMaxSize()) } }
            // With hideControls set, an error still shows this column, but only with the buttons,
            // because the message below is skipped.
            if (!hideControls || active.errorCode != null) {
                Column(modifier = Modifier.fillMaxWidth().heightIn(max = controlsHeight).verticalScroll(rememberScrollState())) {
                    // On a legacy engine, the listed codes show the update-WebView text. These
                    // include the page's own -1 (API script failed to load) and -5 (script error
                    // or constructor throw). Other codes show the generic failure.
                    if (active.errorCode != null && !hideControls) { Text(stringResource(if (active.legacyEngine && active.errorCode in setOf(-1, -2, -3, -4, -5, 5)) R.string.youtube_update_webview else R.string.youtube_playback_failed), color = Color.White, modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp), style = MaterialTheme.typography.bodySmall) }
                    Row(modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically) {
                        if (!active.ready && active.errorCode == null) CircularProgressIndicator(Modifier.size(24.dp), color = MaterialTheme.colorScheme.primary)
                        // Play appears when the stall timer has fired or the page reported blocked
                        // autoplay, and never while an error is set.
                        if ((showStalled || active.needsUserPlay) && active.errorCode == null) TextButton(onClick = { active.play() }) { Text("Play") }
                        if (active.errorCode != null) TextButton(onClick = active::retry) { Text("Retry") }
                        // Pauses the embedded player, then opens the watch URL; runCatching
                        // swallows a launch failure, such as when no app handles the intent.
                        TextButton(onClick = { active.openExternal(); runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=$videoId"))) } }) { Text("Open in YouTube") }
                    }
                }
            }
        }
    }
}

/**
 * The page loads the iframe API script, whose global onYouTubeIframeAPIReady callback creates the
 * player in window.syriaPlayer. The callback forwards ready, blocked autoplay, state changes and
 * errors to the bridge. onReady also calls playVideo, so playback starts without a tap when the
 * engine allows it.
 */
private fun playerHtml(videoId: String) = """
    <!doctype html><html><head>
    <meta name="viewport" content="width=device-width,initial-scale=1,maximum-scale=1,user-scalable=no">
    <style>html,body,#player{width:100%;height:100%;margin:0;background:#000;overflow:hidden}</style>
    </head><body><div id="player"></div><script>
    window.syriaPlayer=null;
    window.onerror=function(){SelviTiaPlayer.error(-5);return false;};
    var tag=document.createElement('script');tag.src='https://www.youtube.com/iframe_api';
    tag.onerror=function(){SelviTiaPlayer.error(-1);};document.head.appendChild(tag);
    function onYouTubeIframeAPIReady(){
      try { window.syriaPlayer=new YT.Player('player',{
        videoId:'$videoId',
        playerVars:{playsinline:1,controls:1,fs:0,autoplay:1,origin:'https://chatapp.example'},
        events:{
          onReady:function(e){SelviTiaPlayer.ready();if(typeof e.target.playVideo==='function')e.target.playVideo();},
          onAutoplayBlocked:function(){SelviTiaPlayer.autoplayBlocked();},
          onStateChange:function(e){SelviTiaPlayer.state(e.data);},
          onError:function(e){SelviTiaPlayer.error(e.data);}
        }
      }); } catch(e) { SelviTiaPlayer.error(-5); }
    }
    </script></body></html>
    """.trimIndent()

/**
 * One YouTube iframe player in a WebView, kept apart from the composable so a caller can keep it
 * across recompositions and hosts. Its flags are Compose state, so the controls follow them.
 */
@SuppressLint("SetJavaScriptEnabled")
class YouTubePlaybackSession(context: Context, private val videoId: String) {
    var ready by mutableStateOf(false)
        private set
    // Never cleared, not even by retry, so after a reload of a video that once played, the stall
    // prompt is not offered again.
    var hasPlayed by mutableStateOf(false)
        private set
    var errorCode by mutableStateOf<Int?>(null)
        private set
    var needsUserPlay by mutableStateOf(false)
        private set
    /** WebView engines older than Chromium 80 cannot run the iframe API; their errors ask for an update. */
    val legacyEngine: Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
        (WebView.getCurrentWebViewPackage()?.versionName?.substringBefore('.')?.toIntOrNull() ?: 0) < 80

    // JavaScript is required by the iframe API, and lifting the gesture requirement lets the
    // page's autoplay and playVideo calls run without a tap.
    private val webView = WebView(context).apply {
        settings.javaScriptEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
        setBackgroundColor(android.graphics.Color.BLACK)
    }

    init {
        // The interface is added before the first load because a WebView exposes an added
        // interface only to pages loaded afterwards.
        webView.addJavascriptInterface(
            YouTubeBridge(
                webView,
                onReady = { ready = true },
                onError = { code -> errorCode = code },
                // State 1 is "playing"; once seen, the stalled prompt is no longer offered.
                onState = { code -> if (code == 1) { hasPlayed = true; needsUserPlay = false } },
                onAutoplayBlocked = { needsUserPlay = true },
            ),
            BRIDGE,
        )
        // Loading starts at construction, before any host exists, so the player can be ready by
        // the time it is attached.
        load()
    }

    private fun load() {
        // The page is loaded as data under BASE_URL so it has a real origin instead of an opaque
        // one.
        webView.loadDataWithBaseURL(BASE_URL, playerHtml(videoId), "text/html", "utf-8", null)
    }

    /** Moves the player's WebView into [host], taking it out of any earlier host. */
    fun attach(host: ViewGroup) {
        (webView.parent as? ViewGroup)?.removeView(webView)
        host.addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun detach(host: ViewGroup) {
        if (webView.parent === host) host.removeView(webView)
    }

    fun play() {
        // The flag is cleared even if the player does not exist yet, in which case the script
        // guard makes the call do nothing.
        needsUserPlay = false
        webView.evaluateJavascript("if(window.syriaPlayer&&window.syriaPlayer.playVideo)window.syriaPlayer.playVideo();", null)
    }

    /** Reloads the player from scratch after an error. */
    fun retry() {
        // Flags are cleared before the reload so the spinner shows again, and stale error text and
        // the Play button disappear.
        errorCode = null
        ready = false
        needsUserPlay = false
        load()
    }

    /** Pauses the embedded player before the video is handed to another app. */
    fun openExternal() {
        // The guard makes this a no-op while no player exists.
        webView.evaluateJavascript("if(window.syriaPlayer&&window.syriaPlayer.pauseVideo)window.syriaPlayer.pauseVideo();", null)
    }

    fun release() {
        // Every release clears this shared flag, whether or not this session was the one playing.
        PlaybackManager.isVideoActive = false
        (webView.parent as? ViewGroup)?.removeView(webView)
        // After destroy, the WebView must not be used again, so the session cannot be attached or
        // reloaded after release.
        webView.stopLoading()
        webView.destroy()
    }
}

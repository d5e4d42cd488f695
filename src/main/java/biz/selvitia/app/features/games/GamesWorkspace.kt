/*
 * Shows a web-hosted game next to the chat content and keeps a server-supplied games policy
 * current. GamesWorkspace fetches the policy while the connection is authenticated. It fetches it
 * again on each return to the foreground and on each games query message from the server domain,
 * then decides whether the selected game may be shown. GamesWorkspaceLayout places chat and game
 * as full screen, split or floating, following GamesFeature.display, with a draggable control
 * handle above both. GameBrowser runs the game page in a restricted WebView inside GameWebHost,
 * tracks loading, failure, pause and renderer loss, and builds a new host when a retry finds the
 * old one released.
 */
package biz.selvitia.app.features.games

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DragIndicator
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PictureInPictureAlt
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.VerticalSplit
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.core.view.doOnLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.LocalCompactGameChat
import biz.selvitia.app.core.util.media.MediaPlayback
import biz.selvitia.app.data.xmpp.XmppManager
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.StanzaListener
import org.jivesoftware.smack.filter.StanzaFilter
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Stanza

/**
 * Matches only a Message whose sender is the connection's own service domain and that carries a
 * query element in the selvitia:games:1 namespace. The stanza listener in GamesWorkspace uses it
 * to trigger a policy refetch.
 */
internal fun isGamesQuery(connection: AbstractXMPPConnection?, stanza: Stanza): Boolean {
    return stanza is Message &&
        stanza.from?.toString() == connection?.xmppServiceDomain?.toString() &&
        stanza.hasExtension("query", "selvitia:games:1")
}

/**
 * An empty semantics block. Passed to clearAndSetSemantics, it strips all semantics from the chat
 * subtree while a game covers the whole screen, so accessibility services skip the hidden chat.
 */
internal val GamesWorkspaceFocusClearing: SemanticsPropertyReceiver.() -> Unit = { }

@Composable
fun GamesWorkspace(
    manager: XmppManager,
    modifier: Modifier = Modifier,
    allowPlayback: Boolean = true,
    content: @Composable () -> Unit
) {
    // Both flows are collected so that a change in connection state or account recomposes this
    // function and restarts the effect below with new keys.
    val connectionState by manager.connectionState.collectAsState()
    val authenticatedJid by manager.authenticatedUserJid.collectAsState()
    // The connection is used only when the manager reports Authenticated and the connection itself
    // is authenticated. Otherwise it is null, so no listener is registered, refresh does nothing
    // and no game is shown.
    val connection = manager.connection?.takeIf {
        connectionState is XmppManager.ConnectionState.Authenticated && it.isAuthenticated
    }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val scope = rememberCoroutineScope()
    // Serializes policy requests, so a lifecycle start and a server query arriving together cannot
    // overlap or apply their results out of order.
    val mutex = remember { Mutex() }
    // Starts from the current lifecycle state, so a workspace composed while already started
    // counts as in the foreground before any event arrives.
    var foreground by remember { mutableStateOf(lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) }
    // Runs again whenever the connection, the account or the lifecycle changes. Each run first
    // resets the feature, so a policy from an earlier connection never carries over.
    DisposableEffect(connection, authenticatedJid, lifecycle) {
        GamesFeature.reset()
        // Captured by the coroutines launched below. Once the effect is disposed, a late response
        // or failure no longer touches GamesFeature.
        var disposed = false

        // Fetches the games policy; a failed request falls back to the reset state.
        fun refresh() {
            if (connection == null) return
            scope.launch {
                mutex.withLock {
                    try {
                        val policy = GamesPolicyIq.request(connection)
                        if (!disposed) GamesFeature.apply(policy)
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so that leaving the composition cancels the
                        // request instead of being treated as a failed fetch.
                        throw e
                    } catch (e: Exception) {
                        if (!disposed) GamesFeature.reset()
                    }
                }
            }
        }

        // ON_START sets foreground and fetches the policy. ON_STOP only clears foreground, which
        // removes the game from composition in the layout.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                foreground = true
                refresh()
            }
            if (event == Lifecycle.Event.ON_STOP) {
                foreground = false
            }
        }
        lifecycle.addObserver(observer)
        val listener = StanzaListener { refresh() }
        val filter = StanzaFilter { stanza -> isGamesQuery(connection, stanza) }
        // Async listeners run off the main thread. refresh only launches a coroutine in the
        // composition scope, so the request and the state changes happen there.
        connection?.addAsyncStanzaListener(listener, filter)
        // Marks disposal before removing the listener and observer, so any request still in flight
        // sees disposed and discards its result.
        onDispose {
            disposed = true
            connection?.removeAsyncStanzaListener(listener)
            lifecycle.removeObserver(observer)
        }
    }
    // When playback is no longer allowed, the open game is closed rather than only hidden, so it
    // does not reappear when playback is allowed again.
    LaunchedEffect(allowPlayback) {
        if (!allowPlayback) GamesFeature.close()
    }
    val selected = GamesFeature.selected
    // A game is passed on only if one is selected, playback is allowed, the policy enables games
    // and an authenticated connection exists. Otherwise the layout shows only the chat.
    GamesWorkspaceLayout(
        game = if (selected != null && allowPlayback && GamesFeature.policy.enabled && connection != null) selected else null,
        foreground = foreground,
        modifier = modifier,
        content = content
    )
}

@Composable
fun GamesWorkspaceLayout(
    game: PlatformGame?,
    foreground: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
    gameContent: @Composable (PlatformGame, Modifier) -> Unit = { selected, browserModifier ->
        GameBrowser(selected, browserModifier)
    }
) {
    // Back is intercepted while a game or the picker is open and closes it. With neither open,
    // back falls through to outer handlers.
    BackHandler(game != null || GamesFeature.picker) { GamesFeature.close() }
    val groupFocusManager = LocalFocusManager.current
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    val gameId = game?.id
    val display = GamesFeature.display
    // Keyed on the game and the display mode. Entering full screen with a game clears focus and
    // hides the keyboard, since the chat that held the focus is then covered.
    LaunchedEffect(gameId, display) {
        if (game != null && GamesFeature.display == GamesDisplay.FULL) {
            groupFocusManager.clearFocus(force = true)
            softwareKeyboardController?.hide()
        }
    }
    BoxWithConstraints(modifier = modifier.clipToBounds()) {
        val display = GamesFeature.display
        // The keyboard counts as visible whenever the IME inset has a bottom height above zero.
        val imeVisible = WindowInsets.ime.getBottom(LocalDensity.current) > 0
        // The chat takes a larger share of the height while the keyboard is up. For example, with
        // 800 dp available the chat gets 336 dp without the keyboard and 576 dp with it.
        val chatHeight = if (imeVisible) maxHeight * 0.72f else maxHeight * 0.42f
        var floatX by remember { mutableFloatStateOf(0f) }
        var floatY by remember { mutableFloatStateOf(0f) }
        val density = LocalDensity.current
        val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl
        // Floating width is 92 percent of the width, capped at 320 dp. With 400 dp available it is
        // min(368, 320) = 320 dp.
        val floatingWidth = minOf(maxWidth * 0.92f, 320.dp)
        // With the keyboard up, the floating chat takes the full height so the input stays
        // reachable. Otherwise it is 58 percent, capped at 360 dp.
        val floatingHeight = if (imeVisible) maxHeight else minOf(maxHeight * 0.58f, 360.dp)
        // The drag limits are the free space left around the floating chat in pixels, floored at
        // zero so a window smaller than the chat never gives an inverted range.
        val maxFloatX = with(density) { (maxWidth - floatingWidth).toPx() }.coerceAtLeast(0f)
        val maxFloatY = with(density) { (maxHeight - floatingHeight).toPx() }.coerceAtLeast(0f)
        // The chat modifier has three cases. Split docks the chat at the bottom at chatHeight,
        // floating places a fixed-size panel at the clamped drag offset, and full screen or no
        // game fills the whole box.
        val chatModifier = if (game != null && display != GamesDisplay.FULL) {
            if (display == GamesDisplay.SPLIT) {
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(chatHeight)
            } else {
                Modifier
                    .align(Alignment.TopStart)
                    .offset {
                        // The offset is clamped again here because the limits shrink when the
                        // window or keyboard changes, and the stored position may then lie outside
                        // them.
                        IntOffset(
                            floatX.coerceIn(0f, maxFloatX).roundToInt(),
                            floatY.coerceIn(0f, maxFloatY).roundToInt()
                        )
                    }
                    .width(floatingWidth)
                    .height(floatingHeight)
            }
        } else {
            Modifier.fillMaxSize()
        }
        // When the chat shares the screen it sits at z 2, above the game at z 1. In full screen it
        // drops to z 0, behind the full-size game surface, and loses its semantics.
        Surface(
            modifier = chatModifier
                .testTag("games_chat_surface")
                .then(
                    if (game != null && display == GamesDisplay.FULL)
                        Modifier.clearAndSetSemantics(GamesWorkspaceFocusClearing)
                    else Modifier
                )
                .zIndex(if (game != null && display != GamesDisplay.FULL) 2f else 0f),
            shape = RoundedCornerShape(if (game != null && display == GamesDisplay.FLOATING) 16.dp else 0.dp),
            tonalElevation = if (game != null) 4.dp else 0.dp
        ) {
            Column(modifier = Modifier) {
                if (game != null && display == GamesDisplay.FLOATING) {
                    // The handle row only appears for the floating chat. Dragging it moves the
                    // panel, and its button switches the game to full screen.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("games_chat_handle")
                            .background(MaterialTheme.colorScheme.secondaryContainer)
                            .pointerInput(maxFloatX, maxFloatY, rtl) {
                                // The gesture detector restarts when the limits or direction
                                // change, so each drag clamps against the current bounds.
                                detectDragGestures { change, dragAmount ->
                                    change.consume()
                                    // The offset is mirrored in right-to-left layouts.
                                    floatX = (floatX + (if (rtl) -dragAmount.x else dragAmount.x)).coerceIn(0f, maxFloatX)
                                    floatY = (floatY + dragAmount.y).coerceIn(0f, maxFloatY)
                                }
                            },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            Icons.Filled.DragIndicator,
                            stringResource(R.string.games_drag),
                            Modifier
                                .padding(horizontal = 10.dp, vertical = 4.dp)
                                .size(16.dp)
                        )
                        Spacer(Modifier.weight(1f))
                        IconButton(
                            onClick = { GamesFeature.display = GamesDisplay.FULL },
                            modifier = Modifier.size(32.dp)
                        ) {
                            Icon(Icons.Filled.Fullscreen, contentDescription = null)
                        }
                    }
                }
                // Weight 1 gives the chat content all height left below the optional handle row.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                ) {
                    // Tells the chat content it is shown in a reduced area whenever a game shares
                    // the screen with it.
                    CompositionLocalProvider(
                        LocalCompactGameChat provides (game != null && display != GamesDisplay.FULL)
                    ) {
                        content()
                    }
                }
            }
        }
        // The game surface fills the box, except in split mode, where it takes the height the chat
        // leaves. With 800 dp and no keyboard that is 800 − 336 = 464 dp at the top.
        if (game != null) {
            Surface(
                modifier = (
                    if (display == GamesDisplay.SPLIT)
                        Modifier.fillMaxWidth().height(maxHeight - chatHeight)
                    else Modifier.fillMaxSize()
                    )
                    .zIndex(1f)
                    .testTag("games_surface"),
                color = Color.Black
            ) {
                Box(modifier = Modifier) {
                    // The game is composed only in the foreground. Going to the background removes
                    // GameBrowser from composition, which releases its WebView. Returning builds a
                    // new one.
                    if (foreground) {
                        // Keying on the game id gives each game its own composition, so switching
                        // games never reuses the previous browser state.
                        key(game.id) {
                            gameContent(game, Modifier.fillMaxSize())
                        }
                    }
                }
            }
            // The expanded state and handle position reset whenever a different game is shown.
            var controlsExpanded by remember(game.id) { mutableStateOf(false) }
            // Restarts on each toggle. An expanded panel collapses by itself after 4 seconds, and
            // collapsing cancels the pending timer.
            LaunchedEffect(controlsExpanded) {
                if (controlsExpanded) {
                    delay(4_000)
                    controlsExpanded = false
                }
            }
            var handleX by remember(game.id) { mutableFloatStateOf(0f) }
            var handleY by remember(game.id) { mutableFloatStateOf(0f) }
            // Five buttons must fit in the width minus 16 dp of padding. With 180 dp available
            // each button is 164 / 5 = 32.8 dp. From about 216 dp up they stay at 40 dp.
            val buttonSize = minOf(40.dp, (maxWidth - 16.dp) / 5f)
            // The handle sits at the end edge, so it can only move toward the start. The limit
            // subtracts the handle's current width (five buttons when expanded, one 40 dp button
            // otherwise) and the padding. For example, 400 − 200 − 16 = 184 dp when expanded.
            val maxHandleX = with(density) {
                (maxWidth - (if (controlsExpanded) buttonSize * 5f else 40.dp) - 16.dp).toPx()
            }.coerceAtLeast(0f)
            // The handle is centered vertically, so it may move half of the height left after a 56
            // dp allowance, up or down. With 800 dp that is ±372 dp.
            val maxHandleY = with(density) { ((maxHeight - 56.dp) / 2f).toPx() }.coerceAtLeast(0f)
            Surface(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(8.dp)
                    .zIndex(3f)
                    .offset {
                        IntOffset(
                            handleX.coerceIn(-maxHandleX, 0f).roundToInt(),
                            handleY.coerceIn(-maxHandleY, maxHandleY).roundToInt()
                        )
                    }
                    .pointerInput(maxHandleX, maxHandleY, rtl) {
                        detectDragGestures { change, dragAmount ->
                            change.consume()
                            // Horizontal travel is negated in right-to-left layouts because offset
                            // mirrors x there. The stored value stays in the range of minus the
                            // limit to zero.
                            handleX = (handleX + (if (rtl) -dragAmount.x else dragAmount.x)).coerceIn(-maxHandleX, 0f)
                            handleY = (handleY + dragAmount.y).coerceIn(-maxHandleY, maxHandleY)
                        }
                    }
                    .alpha(if (controlsExpanded) 0.96f else 0.42f),
                shape = RoundedCornerShape(24.dp),
                color = MaterialTheme.colorScheme.surfaceContainerHigh
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (controlsExpanded) {
                        listOf(
                            Triple(GamesDisplay.FULL, Icons.Filled.Fullscreen, R.string.games_full),
                            Triple(GamesDisplay.SPLIT, Icons.Filled.VerticalSplit, R.string.games_split),
                            Triple(GamesDisplay.FLOATING, Icons.Filled.PictureInPictureAlt, R.string.games_floating)
                        ).forEach { (mode, icon, label) ->
                            IconButton(
                                onClick = {
                                    GamesFeature.display = mode
                                    controlsExpanded = false
                                    if (mode == GamesDisplay.FLOATING) {
                                        // Switching to floating puts the chat panel at its maximum
                                        // offset, the corner opposite the top start, away from the
                                        // handle.
                                        floatX = maxFloatX
                                        floatY = maxFloatY
                                    }
                                },
                                modifier = Modifier.size(buttonSize)
                            ) {
                                Icon(
                                    icon,
                                    stringResource(label),
                                    tint = if (display == mode) MaterialTheme.colorScheme.primary
                                    else MaterialTheme.colorScheme.onSurface
                                )
                            }
                        }
                        IconButton(
                            onClick = { GamesFeature.close() },
                            modifier = Modifier.size(buttonSize)
                        ) {
                            Icon(Icons.Filled.Close, contentDescription = null)
                        }
                    }
                    IconButton(
                        onClick = { controlsExpanded = !controlsExpanded },
                        modifier = Modifier.size(if (!controlsExpanded) 40.dp else buttonSize)
                    ) {
                        Icon(Icons.Filled.MoreVert, contentDescription = null)
                    }
                }
            }
        }
    }
}

@Composable
fun GameBrowser(game: PlatformGame, modifier: Modifier) {
    val context = LocalContext.current
    var failed by remember(game.id) { mutableStateOf(false) }
    var unavailable by remember(game.id) { mutableStateOf(false) }
    var loading by remember(game.id) { mutableStateOf(true) }
    var paused by remember(game.id) { mutableStateOf(false) }
    var attempt by remember(game.id) { mutableIntStateOf(0) }
    var browserHidden by remember(game.id) { mutableStateOf(false) }
    // Fullscreen is also keyed on the attempt, so a rebuilt host never inherits the flag from the
    // one it replaces.
    var fullscreen by remember(game.id, attempt) { mutableStateOf(false) }
    // A new GameWebHost is built for each game, context or retry attempt. Incrementing attempt is
    // the only way start gets a fresh WebView after the old one has been released.
    val host = remember(game.id, context, attempt) {
        GameWebHost(context).apply {
            onFullscreenChanged = { fullscreen = it }
            browser.apply {
                setBackgroundColor(android.graphics.Color.BLACK)
                // Page script and DOM storage are on. File and content access, mixed content,
                // pop-up windows and geolocation are off. Media may play without a user gesture.
                settings.apply {
                    javaScriptEnabled = true
                    domStorageEnabled = true
                    useWideViewPort = false
                    loadWithOverviewMode = false
                    layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                    textZoom = 100
                    allowFileAccess = false
                    allowContentAccess = false
                    mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                    mediaPlaybackRequiresUserGesture = false
                    javaScriptCanOpenWindowsAutomatically = false
                    setSupportMultipleWindows(false)
                    setGeolocationEnabled(false)
                }
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, false)
                WebView.setWebContentsDebuggingEnabled(false)
                // Fullscreen video is routed through the host. Every permission request is denied,
                // and geolocation prompts are answered with no and not remembered.
                webChromeClient = object : WebChromeClient() {
                    override fun onShowCustomView(view: View, callback: CustomViewCallback) = showFullscreen(view, callback)
                    override fun onHideCustomView() = hideFullscreen()
                    override fun onPermissionRequest(request: PermissionRequest) = request.deny()
                    override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback?) = callback?.invoke(origin, false, false) ?: Unit
                }
                webViewClient = object : WebViewClient() {
                    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                        loading = true
                        unavailable = false
                    }
                    override fun onPageFinished(view: WebView, url: String?) {
                        loading = false
                    }
                    // Only failures of the main page mark the load as failed. Errors from
                    // subresources are ignored.
                    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                        if (request.isForMainFrame) { loading = false; failed = true }
                    }
                    // An HTTP error on the main page also sets unavailable, which selects the
                    // content-unavailable message instead of the generic failure text.
                    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                        if (request.isForMainFrame) { loading = false; failed = true; unavailable = true }
                    }
                    // Returning true tells WebView the crash was handled, so the app keeps
                    // running. The WebView is hidden so the AndroidView leaves composition and its
                    // onRelease releases the host.
                    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail?): Boolean {
                        hideFullscreen()
                        loading = false
                        failed = true
                        browserHidden = true
                        return true
                    }
                }
                // The listener ignores all downloads, so download links in the game page do
                // nothing.
                setDownloadListener { _, _, _, _, _ -> }
            }
        }
    }
    val webView = host.browser
    // While a page element is in fullscreen, back leaves fullscreen instead of closing the game.
    BackHandler(fullscreen) { host.hideFullscreen() }

    // A released host is replaced by a new one; otherwise the game page is (re)loaded.
    fun start() {
        // A released host cannot load again. Unhiding the view and raising attempt builds a new
        // host, whose own layout callback then calls start.
        if (host.released) {
            browserHidden = false
            attempt++
            return
        }
        failed = false
        unavailable = false
        paused = false
        loading = true
        // Registers this WebView with MediaPlayback. When the passed block runs, it exits
        // fullscreen, blanks the page, pauses the WebView and shows the paused message with its
        // retry button.
        MediaPlayback.claimExternal(webView) {
            host.hideFullscreen()
            webView.stopLoading()
            webView.loadUrl("about:blank")
            webView.onPause()
            paused = true
        }
        webView.onResume()
        // The game URL gets a fixed lang query parameter appended, keeping any parameters it
        // already has.
        webView.loadUrl(Uri.parse(game.url).buildUpon().appendQueryParameter("lang", "ar").build().toString())
    }

    // Starts the first load once the new host has been laid out, unless it was released first.
    // When the host is replaced or leaves composition, the WebView is paused.
    DisposableEffect(host) {
        host.doOnLayout {
            if (!host.released) start()
        }
        onDispose { webView.onPause() }
    }
    // Restarts whenever loading or paused changes. If a load is still running after 45 seconds, it
    // is stopped and reported as failed.
    LaunchedEffect(webView, loading, paused) {
        if (!loading || paused) return@LaunchedEffect
        delay(45_000)
        if (loading) {
            failed = true
            loading = false
            webView.stopLoading()
        }
    }
    Box(
        modifier = modifier
            .background(Color.Black)
            .clipToBounds()
    ) {
        if (!browserHidden) {
            // Keying on the host replaces the AndroidView when a retry builds a new host. On
            // release, the WebView is removed from MediaPlayback and the host is released.
            key(host) {
                AndroidView(
                    factory = { host },
                    modifier = Modifier.fillMaxSize(),
                    onRelease = {
                        MediaPlayback.releaseExternal(webView)
                        it.release()
                    }
                )
            }
        }
        // The spinner shows only for an active load with no failure or pause message on screen.
        if (loading && !paused && !failed) {
            CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
        // An opaque black layer covers whatever the WebView last drew while the failure or pause
        // message is shown.
        if (failed || paused) {
            Box(Modifier.fillMaxSize().background(Color.Black))
        }
        if (failed || paused) {
            Surface(modifier = Modifier.align(Alignment.Center)) {
                Column(Modifier.padding(16.dp)) {
                    // The paused message wins over unavailable, which wins over the generic
                    // failure. The retry button calls start, which reloads the page or rebuilds a
                    // released host.
                    Text(stringResource(when { paused -> R.string.games_paused; unavailable -> R.string.games_content_unavailable; else -> R.string.games_failed }))
                    Button(onClick = { start() }) {
                        Icon(Icons.Filled.Refresh, contentDescription = null)
                    }
                }
            }
        }
    }
}

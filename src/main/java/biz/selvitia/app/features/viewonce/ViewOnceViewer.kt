/*
 * Shows a one-time image in a secure full-screen dialog that closes itself after a ten-second
 * countdown, when the app pauses, or when the signed-in account no longer owns the message.
 * ViewOnceViewer builds a loader that checks the message may still be opened, fetches it through
 * the manager and, on an item_not_found error, consumes it locally before rethrowing.
 * ViewOncePresentation runs that loader in an effect keyed on the message and a retry counter. The
 * loaded bitmap is kept both in Compose state for drawing and in a one-slot array so the dispose
 * handler can recycle it.
 */
package biz.selvitia.app.features.viewonce

import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.IconButton
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import biz.selvitia.app.R
import biz.selvitia.app.core.security.ProtectWindow
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.openViewOnceMessage
import biz.selvitia.app.features.chat.model.ChatMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError

@Composable
fun ViewOncePresentation(
    messageId: Long,
    loader: suspend () -> Bitmap,
    onDismiss: () -> Unit,
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycle = lifecycleOwner.lifecycle
    // Updated-state wrappers let the long-running effect and the lifecycle observer call the
    // newest lambdas without being restarted when the caller recomposes.
    val currentLoader by rememberUpdatedState(loader)
    val currentOnDismiss by rememberUpdatedState(onDismiss)
    // A plain array rather than state, so writing it causes no recomposition; onDispose reads it
    // to recycle whatever bitmap was loaded for this message.
    val held = remember(messageId) { arrayOfNulls<Bitmap>(1) }
    var bitmap by remember(messageId) { mutableStateOf<Bitmap?>(null) }
    var failed by remember(messageId) { mutableStateOf(false) }
    var pending by remember(messageId) { mutableStateOf(false) }
    // Starts at 10 to match repeat(10) below with one-second delays: the header shows 10, 9 … 1,
    // reaches 0, and then the viewer dismisses itself.
    var countdown by remember(messageId) { mutableIntStateOf(10) }
    var retryCount by remember(messageId) { mutableIntStateOf(0) }
    DisposableEffect(lifecycle, messageId) {
        // Leaving the foreground closes the viewer.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) currentOnDismiss()
        }
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
            // The bitmap is recycled only here, after the dialog content has left composition, so
            // it is never drawn after recycling.
            held[0]?.recycle()
            held[0] = null
        }
    }
    // SecureOn blocks screenshots and recording of the dialog window; clicks outside do not close
    // it, so only the close button, back, pause, the timer or an owner change end viewing.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            securePolicy = SecureFlagPolicy.SecureOn,
            dismissOnClickOutside = false,
        ),
    ) {
        ProtectWindow(enabled = true)
        // Keyed on retryCount so each retry restarts loading, after first clearing the failure
        // flags and resetting the countdown.
        LaunchedEffect(messageId, retryCount) {
            failed = false
            pending = false
            countdown = 10
            try {
                bitmap = currentLoader().also { held[0] = it }
                repeat(10) {
                    delay(1000)
                    countdown -= 1
                }
                currentOnDismiss()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so leaving composition or a retry restart is not shown
                // as a failure.
                throw e
            } catch (e: Exception) {
                failed = true
                // Only ViewOncePreparationFailed makes the error retryable; any other exception
                // shows the unavailable text with no retry button.
                pending = e is ViewOncePreparationFailed
            }
        }
        Column(
            modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black)
                    .systemBarsPadding().padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(id = R.string.view_once_title), color = Color.White, modifier = Modifier.weight(1f))
                // The countdown appears only once an image is loaded, because the timer runs only
                // after the loader returns.
                if (bitmap != null) Text("$countdown", color = Color.White)
                IconButton(onDismiss) {
                    Icon(Icons.Default.Close, contentDescription = null)
                }
            }
            Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                when {
                    // checkNotNull is needed because a delegated var cannot be smart-cast after
                    // the null test.
                    bitmap != null -> Image(
                        bitmap = checkNotNull(bitmap).asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                    )
                    failed -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            stringResource(
                                if (pending) R.string.view_once_download_retry
                                else R.string.view_once_unavailable
                            ),
                            color = Color.White,
                        )
                        if (pending) {
                            // Bumping retryCount changes the effect key above and reruns the
                            // loader.
                            IconButton(
                                { retryCount += 1 },
                                Modifier.testTag("view-once-preparation-retry"),
                            ) {
                                Icon(Icons.Default.Refresh, contentDescription = null)
                            }
                        }
                    }
                    else -> CircularProgressIndicator()
                }
            }
        }
    }
}

@Composable
fun ViewOnceViewer(
    message: ChatMessage,
    manager: XmppManager,
    asset: ProtectedMessage.Asset? = null,
    onDismiss: () -> Unit,
) {
    // An explicit asset wins; otherwise it is parsed from the message's raw XML, and the result is
    // remembered per message id and asset.
    val transportAsset = remember(message.id, asset) {
        asset ?: ProtectedMessage.asset(message.rawXml)
    }
    val authenticatedOwner by manager.authenticatedUserJid.collectAsState()
    // Runs on first composition too, so a viewer opened under a different account closes at once.
    LaunchedEffect(authenticatedOwner) {
        if (authenticatedOwner != message.ownerJid) onDismiss()
    }
    ViewOncePresentation(
        messageId = message.id,
        loader = {
            check(
                transportAsset != null &&
                    !message.isSentByMe &&
                    !message.viewOnceOpened &&
                    manager.authenticatedUserJid.value == message.ownerJid
            )
            try {
                manager.openViewOnceMessage(message, requireNotNull(transportAsset))
            } catch (e: XMPPException.XMPPErrorException) {
                // item_not_found marks the message consumed locally, and the rethrow still lets
                // the presentation show the failure.
                if (e.stanzaError.condition == StanzaError.Condition.item_not_found) {
                    manager.consumeViewOnceLocally(message)
                }
                throw e
            }
        },
        onDismiss = onDismiss,
    )
}

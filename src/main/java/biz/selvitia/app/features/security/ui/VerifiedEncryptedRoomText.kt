/*
 * Renders one encrypted room message, decrypting it through XmppManager only while the app is in
 * the encrypted foreground, the signed-in account owns the message and the lifecycle is at least
 * STARTED. A LaunchedEffect re-reads the message whenever its control version, pending count,
 * retry counter or message fields change, and sorts each failure into a missing-epoch,
 * missing-sender or retracted state. The result is shown either as a post document or as a plain
 * body with attachments, and its buttons and reactions are passed up to the caller through
 * SideEffect. Each missing-key state opens a restore dialog, and the dialog's last callback clears
 * that state and invalidates the owner's encrypted projection.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner

import biz.selvitia.app.R
import biz.selvitia.app.core.security.ProtectWindow
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.encryptionMaterialVersion
import biz.selvitia.app.data.xmpp.invalidateEncryptedProjection
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.reactions.MessageReaction
import biz.selvitia.app.features.messageactions.MessageAction
import biz.selvitia.app.features.messageactions.VerifiedNavigationButtons
import biz.selvitia.app.features.messageactions.post.PostDocumentView
import biz.selvitia.app.features.security.peers.PeerEpochRequired
import biz.selvitia.app.features.security.rooms.EncryptedRoomMessageRetracted
import biz.selvitia.app.features.security.rooms.RoomEpochRequired
import biz.selvitia.app.features.security.rooms.RoomSenderEpochRequired

import java.io.File
import java.util.concurrent.CancellationException

import kotlinx.coroutines.launch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Button
import androidx.compose.material3.Text

@Composable
fun VerifiedEncryptedRoomText(
    message: ChatMessage, manager: XmppManager, color: Color,
    textSize: Dp, modifier: Modifier = Modifier,
    onReaction: (MessageReaction?, Boolean) -> Unit = { _, _-> },
    onButtons: (List<MessageAction>) -> Unit = {},
    onString: (String) -> Unit = { _->}
) {
    val coroutineScope = rememberCoroutineScope()
    val authenticatedJid by manager.authenticatedUserJid.collectAsState()
    val expectedVersion by manager.encryptionMaterialVersion.collectAsState()
    val owner = LocalLifecycleOwner.current
    val lifecycleState by owner.lifecycle.currentStateFlow.collectAsState()
    val foreground by manager.encryptedForeground.collectAsState()
    // Every one of the three conditions must hold; if any turns false, the effect below clears the
    // projection, so no plaintext stays on screen.
    val active = foreground && authenticatedJid == message.ownerJid &&
        lifecycleState.isAtLeast(Lifecycle.State.STARTED)
    // The cached snapshot seeds the first values of the two control flows, so the first
    // composition can find a cached room without waiting for an emission; with no cache they start
    // at 0.
    val cached = manager.cachedEncryptedControlSnapshot(message)
    val controlVersion by remember(message.ownerJid, message.contactJid, message.id) {
        manager.encryptedControlVersion(message.ownerJid, message.contactJid, message.id)
    }.collectAsState(cached?.first ?: 0L)
    val controlPending by remember(message.ownerJid, message.contactJid, message.id) {
        manager.encryptedControlPendingCount(message.ownerJid, message.contactJid, message.id)
    }.collectAsState(cached?.second ?: 0)
    // Bumping this counter is the only manual trigger, because it is one of the LaunchedEffect
    // keys.
    var retryVersion: MutableIntState =
        remember(message.ownerJid, message.id) { mutableIntStateOf(0) }
    var missingEpoch by remember(message.ownerJid, message.id) {
        mutableStateOf<RoomEpochRequired?>(null)
    }
    var missingSender by remember(message.ownerJid, message.id) {
        mutableStateOf<RoomSenderEpochRequired?>(null)
    }
    var verifiedRetracted by remember(message.ownerJid, message.id) {
        mutableStateOf(false)
    }
    // The keys include expectedVersion and active, so a change in material version or activity
    // rebuilds the state from the cache instead of keeping stale plaintext.
    val projection = remember(
        message.ownerJid, message.contactJid, message.id, expectedVersion, active
    ) {
        mutableStateOf(manager.cachedEncryptedRoom(message, controlVersion, controlPending))
    }
    // Loading resets to true on each new material version, so the placeholder shows again until
    // the fresh read ends.
    val loading = remember(message.ownerJid, message.id, expectedVersion) {
        mutableStateOf(true)
    }
    LaunchedEffect(
        message.ownerJid,
        message.id,
        active,
        expectedVersion,
        controlVersion,
        controlPending,
        retryVersion.intValue,
        message.isRetracted,
        message.status,
        message.stanzaId,
        message.isEdited
    ) {
        // The error states are cleared before each read, so an outcome left over from an earlier
        // key set cannot survive the rerun.
        if (!active || message.isRetracted) projection.value = null
        missingEpoch = null
        missingSender = null
        verifiedRetracted = false
        loading.value = active && !message.isRetracted
        // When inactive or retracted, loading was already set to false above, so the retracted or
        // empty layout can render at once.
        if (!active || message.isRetracted) return@LaunchedEffect
        try {
            projection.value = manager.readVisibleEncryptedRoom(
                message,
                controlVersion,
                controlPending
            )
        } catch (error: CancellationException) {
            // Cancellation is rethrown so that a restarted or disposed effect stops instead of
            // being caught by the Exception branch as a read failure.
            throw error
        } catch (error: RoomEpochRequired) {
            projection.value = null
            missingEpoch = error
        } catch (error: RoomSenderEpochRequired) {
            projection.value = null
            missingSender = error
        } catch (error: EncryptedRoomMessageRetracted) {
            projection.value = null
            verifiedRetracted = true
        } catch (error: Exception) {
            // Any other failure leaves only a null projection, which brings up the unavailable
            // text and the retry button.
            projection.value = null
        } finally {
            // The finally block runs after success and after every caught error, so the retry
            // button is never stuck behind a loading state.
            loading.value = false
        }
    }
    // A message retracted locally or verified as retracted never exposes projection content, even
    // if a cached value is still held.
    val content = if (!active || message.isRetracted || verifiedRetracted) null
    else projection.value?.content
    // The layout is rebuilt only when the content object changes, not on every recomposition.
    val postDocument = remember(content) {
        content?.let { verifiedPostLayout(it.body, it.attachments, it.actions?.buttons.orEmpty()) }
    }
    SideEffect {
        // When a post document exists, its buttons are drawn inline by VerifiedNavigationButtons,
        // so an empty list goes to the caller to avoid drawing them twice.
        onButtons(
            if (postDocument == null) {
                content?.actions?.buttons.orEmpty()
            } else {
                emptyList()
            },
        )
        // Reactions are withheld when inactive or retracted; the false flag is passed through
        // unchanged.
        onReaction(if (active && !verifiedRetracted) projection.value?.reactions else null, false)
    }
    ProtectWindow(true)
    // Attachment opening always targets this message's owner, contact and id; only the attachment
    // id and the open callback vary.
    val openAttachment: suspend (String, (File) -> Unit) -> Unit = { id, open ->
        manager.openEncryptedRoomAttachment(
            message.ownerJid,
            message.contactJid,
            message.id,
            id,
            open
        )
    }
    val exportAttachment = rememberAttachmentExporter(message, manager, openAttachment)


    Column(modifier, Arrangement.Top, Alignment.Start) {
        // Real content appears once the read ends, content exists, or the message is retracted;
        // until then, and whenever inactive, a spacer keeps the row height.
        if (active && (content != null || !loading.value || message.isRetracted || verifiedRetracted)) {
            if (content != null && postDocument != null) {
                // The slot lambda resolves each attachment by index and skips indexes out of
                // range; the button slot keeps only actions whose ids the layout asks for.
                PostDocumentView(postDocument, Modifier, color, false, { index, modifier ->
                    content.attachments.getOrNull(index)?.let {
                        VerifiedEncryptedAttachmentList(
                            message,
                            listOf(it),
                            openAttachment,
                            exportAttachment,
                            modifier,
                            ContentScale.Crop
                        )
                    }
                }, { ids ->
                    VerifiedNavigationButtons(
                        message.ownerJid,
                        content.actions?.buttons.orEmpty().filter { it.id in ids },
                        manager,
                        onString
                    )
                })
            } else {
                // A blank body with content shows no text at all, while a null content shows
                // either the retracted notice or the unavailable notice.
                if (content == null || content.body.isNotBlank()) VerifiedPresetBody(
                    if (message.isRetracted || verifiedRetracted) stringResource(R.string.retracted_message)
                    else content?.body
                        ?: stringResource(R.string.encrypted_message_unavailable), color, textSize
                )
            }
        } else {
            // The placeholder height scales with the text size; for example, a 16 dp text size
            // gives a 22.4 dp spacer.
            Spacer(Modifier.height(1.4f * textSize))
        }
        // Retry shows only when an active read has finished with no content and the message is not
        // retracted by either path.
        if (active && !loading.value && content == null && !message.isRetracted && !verifiedRetracted) {
            Button({ retryVersion.intValue++ }, Modifier.testTag("encrypted-room-read-retry"))
            { renderRoomRetryButton() }
        }


        content?.viewOnce?.let { EncryptedViewOnceBubble(message, it, manager) }
        // Attachments are listed separately only for plain bodies, since a post document places
        // them in its own slots.
        if (content != null && postDocument == null) {
            VerifiedEncryptedAttachmentList(
                message,
                content.attachments,
                openAttachment,
                exportAttachment
            )
        }
        // Send retry is hidden for verified retractions; it launches in the composition scope, so
        // leaving the screen cancels it.
        if (!verifiedRetracted) {
            EncryptedSendRetry(message, active) {
                coroutineScope.launch {
                    manager.retryOutgoingMessage(message.id)
                }
            }
        }
    }
    val connectionState by manager.connectionState.collectAsState()
    val authenticated =
        connectionState is XmppManager.ConnectionState.Authenticated
    // The dialogs show only while active, so a background or locked state hides them without
    // clearing the pending error.
    if (active) {
        missingEpoch?.let { epochRequired ->
            RoomHistoryRestoreDialog(
                epochRequired.epoch, authenticated,
                { manager.roomHistoricalImport(message.ownerJid, epochRequired.room, epochRequired.incarnation) },
                { missingEpoch = null },
                {
                    missingEpoch = null
                    manager.invalidateEncryptedProjection(message.ownerJid)
                })
        }
        missingSender?.let { senderEpochRequired ->
            if (senderEpochRequired.sender == message.ownerJid) {
                HistoricalKeyImportDialog(
                    senderEpochRequired.epoch, authenticated,
                    { manager.historicalImport(message.ownerJid) },
                    { missingSender = null },
                    {
                        missingSender = null
                        manager.invalidateEncryptedProjection(message.ownerJid)
                    })
            } else {
                PeerHistoryDialog(
                    senderEpochRequired.sender,
                    PeerEpochRequired(senderEpochRequired.epoch, senderEpochRequired.signing),
                    authenticated, { manager.peerHistory(message.ownerJid) },
                    { missingSender = null },
                    {
                        missingSender = null
                        manager.invalidateEncryptedProjection(message.ownerJid)
                    })
            }
        }
    }
}

@Composable
fun RowScope.renderRoomRetryButton() {
    Text(text = stringResource(R.string.retry_button))
}

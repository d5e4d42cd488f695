package biz.selvitia.app.data.xmpp

import biz.selvitia.app.core.util.xmpp.RoomFlashIq
import biz.selvitia.app.data.xmpp.handlers.RoomFlashUploadQueue
import biz.selvitia.app.features.flashes.model.FlashContentType
import biz.selvitia.app.features.flashes.model.FlashPost
import biz.selvitia.app.features.flashes.model.FlashPrivacy
import biz.selvitia.app.features.flashes.model.FlashViewReceipt
import biz.selvitia.app.features.flashes.RoomFlashService
import java.io.File
import kotlinx.coroutines.flow.Flow
import org.jivesoftware.smack.packet.IQ

// Flashes (short-lived posts) of contacts and rooms: the flash handler keeps the account's own
// and the received ones; room flashes go through the upload queue to the server.

/** The active flashes [owner] may see. */
internal fun XmppManager.flashesFlowImpl(owner: String): Flow<List<FlashPost>> = flashHandler.observeActive(owner)

internal suspend fun XmppManager.publishFlashImpl(
    type: FlashContentType,
    text: String?,
    mediaFile: File?,
    mimeType: String?,
    accentColor: Long,
    privacy: FlashPrivacy,
    chosenJids: Set<String>,
): Result<FlashPost> = flashHandler.publish(type, text, mediaFile, mimeType, accentColor, privacy, chosenJids)

internal fun XmppManager.markFlashSeenImpl(post: FlashPost) = flashHandler.markSeen(post)

internal suspend fun XmppManager.retryFlashImpl(post: FlashPost): Result<FlashPost> = flashHandler.retry(post)

internal suspend fun XmppManager.deleteFlashImpl(post: FlashPost) = flashHandler.delete(post)

internal fun XmppManager.getFlashViewReceiptsFlowImpl(flashId: String): Flow<List<FlashViewReceipt>> =
    flashHandler.observeViewReceipts(currentAccountJid(), flashId)

/** The manager's room-flash upload queue; drafts survive a restart and are resumed on sign-in. */
internal val XmppManager.roomFlashUploads: RoomFlashUploadQueue
    get() = service("roomFlashUploads") {
        RoomFlashUploadQueue(
            context,
            scope,
            { currentAccountJid() },
            { file -> mediaHandler.uploadFile(file) },
            { draft ->
                RoomFlashService(this).request(
                    RoomFlashIq.publish(draft.room, draft.id, draft.kind, draft.body, draft.url, draft.key, draft.mime, draft.color, draft.viewers),
                    IQ.Type.set,
                )
            },
        )
    }

/** Publishes a room flash: encrypts and uploads its media, then announces it to the room's server. */
internal suspend fun XmppManager.publishRoomFlashMediaImpl(
    room: String,
    id: String,
    kind: String,
    body: String,
    media: File?,
    mime: String,
    color: String,
    viewers: List<String>,
): RoomFlashIq = roomFlashUploads.submit(room, id, kind, body, media, mime, color, viewers)

/** The active flashes [owner] may see, as the flashes screen lists them. */
fun XmppManager.getFlashesFlow(owner: String): Flow<List<FlashPost>> = flashesFlowImpl(owner)

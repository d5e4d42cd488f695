package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.R
import biz.selvitia.app.core.security.FlashMediaCrypto
import biz.selvitia.app.data.local.dao.ContactDao
import biz.selvitia.app.data.local.dao.FlashPostDao
import biz.selvitia.app.features.flashes.media.FlashVideoInspector
import biz.selvitia.app.features.flashes.model.FlashAudiencePolicy
import biz.selvitia.app.features.flashes.model.FlashContentType
import biz.selvitia.app.features.flashes.model.FlashDeliveryState
import biz.selvitia.app.features.flashes.model.FlashPost
import biz.selvitia.app.features.flashes.model.FlashPrivacy
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class XmppFlashHandler(
    private val contactDao: ContactDao,
    private val flashPostDao: FlashPostDao,
    private val getAuthenticatedUserJid: () -> String?,
    private val normalizeUserJid: (String) -> String,
    private val publishMutex: Mutex
) : XmppBaseHandler() {

    private companion object {
        private const val MAX_ACTIVE_FLASHES_PER_USER = 10
    }

    // Publishes a flash: checks the connection, the limits and the media, resolves the audience,
    // stores the post and dispatches it, and marks it as failed when publishing goes wrong.
    suspend fun publish(
        type: FlashContentType,
        text: String?,
        mediaFile: File?,
        mimeType: String?,
        accentColor: Long,
        privacy: FlashPrivacy,
        chosenJids: Set<String>
    ): Result<FlashPost> = withContext(Dispatchers.IO) {
        // Holding this lock across the count and the insert keeps concurrent publishes from both
        // passing the limit of 10 active flashes.
        publishMutex.withLock {
            // Declared outside runCatching so the failure handler can find the post that was
            // already stored.
            var createdPostId: String? = null
            runCatching {
            val activeConnection = getConnection()?.takeIf { it.isAuthenticated }
            val authJid = if (activeConnection != null) getAuthenticatedUserJid() else null
            if (activeConnection == null || authJid == null) {
                throw IllegalStateException(context.getString(R.string.no_connection_error))
            }

            val now = System.currentTimeMillis()
            val activeCount = flashPostDao.countActiveByAuthor(
                authJid,
                authJid,
                now
            )
            if (activeCount >= MAX_ACTIVE_FLASHES_PER_USER) {
                throw IllegalArgumentException(
                    context.getString(R.string.flash_active_limit_error, MAX_ACTIVE_FLASHES_PER_USER)
                )
            }

            // Text is trimmed and cut to 1500 characters, and blank text becomes null, so "   "
            // counts as no text.
            val cleanText = text?.trim()?.take(1500)?.ifBlank { null }
            // A flash needs text, media or both.
            require(cleanText != null || mediaFile != null)
            if (mediaFile != null) {
                val size = mediaFile.length()
                // Media must be non-empty and at most 100 MiB.
                require(size in 1..104_857_600L)
            }

            val detectedMimeType = mediaFile?.let {
                FlashMediaCrypto.detectMimeType(it, mimeType)
            }
            if (mediaFile != null) {
                // The declared type must agree with the detected MIME type, so a media file sent
                // with any other type is rejected.
                require(
                    (type == FlashContentType.IMAGE && detectedMimeType?.startsWith("image/") == true) ||
                        (type == FlashContentType.VIDEO && detectedMimeType?.startsWith("video/") == true)
                )
            }
            if (type == FlashContentType.VIDEO) {
                // A video flash without a file fails here as well.
                require(mediaFile != null && FlashVideoInspector.isAllowed(mediaFile)) {
                    context.getString(R.string.flash_video_too_long)
                }
            }

            // Only contacts with a "both" subscription can be in the audience, lowercased to match
            // the selected JIDs.
            val mutualContacts = contactDao.getContactsSnapshot(authJid)
                .filter { it.subscriptionType == "both" }
                .map { normalizeUserJid(it.jidString).lowercase() }
                .toSet()
            val owner = authJid
            val blocked = loadBlockedJids(activeConnection)
            val selectedAudience = chosenJids.map { normalizeUserJid(it).lowercase() }.toSet()
            val audience = FlashAudiencePolicy.resolve(mutualContacts, blocked, privacy, selectedAudience)
            val createdAt = System.currentTimeMillis()
            val postId = UUID.randomUUID().toString().also { createdPostId = it }
            val encryptedMedia = mediaFile?.let {
                FlashMediaCrypto.encrypt(context, it, postId)
            }
            val flash = FlashPost(
                postId,
                owner,
                authJid,
                createdAt,
                // Flashes expire 24 hours after creation.
                createdAt + 86_400_000L,
                type.wireValue,
                cleanText,
                null,
                encryptedMedia?.encodedKey,
                detectedMimeType,
                accentColor,
                privacy.wireValue,
                audience.sorted().joinToString(","),
                true,
                deliveryState = if (encryptedMedia != null) {
                    FlashDeliveryState.UPLOADING.wireValue
                } else {
                    FlashDeliveryState.SENDING.wireValue
                },
                localMediaPath = encryptedMedia?.file?.absolutePath
            )
            // Stored before dispatch so that a dispatch failure leaves a row the failure handler
            // can update.
            flashPostDao.upsert(flash)
            scheduleExpiry(flash)

            if (encryptedMedia != null) {
                uploadAndDispatch(flash, activeConnection, blocked).getOrThrow()
            } else {
                dispatch(flash, activeConnection, blocked)
                // A text-only post is marked PUBLISHED only after dispatch returns without
                // throwing.
                flash.copy(deliveryState = FlashDeliveryState.PUBLISHED.wireValue).also {
                    flashPostDao.upsert(it)
                }
            }
            }.onFailure {
                val failedOwner = getAuthenticatedUserJid()
                val failedPostId = createdPostId
                // Only text-only posts are marked failed here, and only once a post id exists, so
                // a failure before the insert changes nothing.
                if (failedOwner != null && mediaFile == null && failedPostId != null) {
                    val current = flashPostDao.get(failedPostId, failedOwner)
                    // Only a post still in SENDING is changed, so a post already marked PUBLISHED
                    // is never turned into FAILED.
                    if (current?.deliveryState == FlashDeliveryState.SENDING.wireValue) {
                        flashPostDao.upsert(
                            current.copy(deliveryState = FlashDeliveryState.FAILED.wireValue)
                        )
                    }
                }
            }
        }
    }

}

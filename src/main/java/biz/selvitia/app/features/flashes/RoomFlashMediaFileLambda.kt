/*
 * Decrypts a flash post's media into a cache file and returns null on ordinary failure.
 * Cancellation still propagates, both during and after decryption.
 */
package biz.selvitia.app.features.flashes

import android.content.Context
import biz.selvitia.app.core.security.FlashMediaCrypto
import biz.selvitia.app.core.util.xmpp.RoomFlashPost
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

internal suspend fun loadRoomFlashMediaFile(context: Context, post: RoomFlashPost): File? {
    // Captured up front so the callback can check the caller's job while decryption runs.
    val callerContext = coroutineContext
    return try {
        // The callback lets decryption stop as soon as the coroutine is cancelled.
        FlashMediaCrypto.decryptToCache(context, post.mediaUrl, post.mediaKey, post.mime, post.expiresAtMillis) {
            callerContext.ensureActive()
        }
    } catch (cause: CancellationException) {
        throw cause
    } catch (cause: Exception) {
        // Any other failure, such as download or decryption errors, gives null rather than an
        // exception.
        null
    }
}

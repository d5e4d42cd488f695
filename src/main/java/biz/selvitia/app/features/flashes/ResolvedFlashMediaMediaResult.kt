/*
 * Decrypts a flash post's media into a cache file as a Result. The post's URL, key, MIME type and
 * expiry go to FlashMediaCrypto.decryptToCache with a cancellation check bound to the calling
 * coroutine's context; any other failure is logged under the FlashFeed tag with the post id.
 */
package biz.selvitia.app.features.flashes

import android.content.Context
import android.util.Log

import biz.selvitia.app.core.security.FlashMediaCrypto
import biz.selvitia.app.features.flashes.model.FlashPost

import java.io.File

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

private class ResolvedFlashMediaMediaResult(
  private val context: Context,
  private val post: FlashPost,
) : suspend (CoroutineScope) -> Result<File> {
  /**
   * runCatching also catches the CancellationException thrown by ensureActive, so cancellation is
   * rethrown before logging rather than returned as a failure.
   */
  override suspend fun invoke(scope: CoroutineScope): Result<File> =
    coroutineContext
      .let { jobContext ->
        runCatching {
          FlashMediaCrypto.decryptToCache(
            context = context,
            mediaUrl = post.mediaUrl,
            mediaKey = post.mediaKey,
            mimeType = post.mimeType,
            validAt = post.expiresAt,
            ensureActive = { jobContext.ensureActive() },
          )
        }
      }
      .onFailure { throwable ->
        if (throwable is CancellationException) throw throwable
        // onFailure returns the same Result, so callers still receive the failure after it is
        // logged.
        Log.e("FlashFeed", "Unable to decrypt/render flash ${post.id}", throwable)
      }
}

/*
 * Waits for a flash post's expiry, expires it, then drops its job entry.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.features.flashes.model.FlashPost
import kotlinx.coroutines.delay

internal suspend fun ExpireFlashPost(post: FlashPost, handler: XmppFlashHandler, expiryKey: String) {
    // An expiry already in the past clamps to zero, so the post expires at once.
    delay((post.expiresAt - System.currentTimeMillis()).coerceAtLeast(0))
    handler.expirePost(post)
    handler.expiryJobs.remove(expiryKey)
}

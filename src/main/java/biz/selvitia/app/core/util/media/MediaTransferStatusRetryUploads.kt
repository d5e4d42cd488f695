/*
 * Wraps a receiver as a zero-argument function that calls retryMediaUploads on it whenever
 * invoked.
 */
package biz.selvitia.app.core.util.media

import biz.selvitia.app.data.xmpp.XmppManager

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class MediaTransferStatusRetryUploads(
    receiver: Any?,
) : FunctionReferenceImpl(
        0,
        receiver,
        XmppManager::class.java,
        "retryMediaUploads",
        "retryMediaUploads()V",
        0,
    ),
    Function0<Unit> {
    override fun invoke() {
        // Casts on each call, so a non-XmppManager receiver throws.
        return (receiver as XmppManager).retryMediaUploads()
    }
}

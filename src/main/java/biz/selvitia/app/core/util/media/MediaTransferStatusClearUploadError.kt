/*
 * Wraps a receiver as a zero-argument function that calls clearUploadError, recording owner class,
 * name and signature in its base.
 */
package biz.selvitia.app.core.util.media

import biz.selvitia.app.data.xmpp.XmppManager

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to [XmppManager.clearUploadError].
 */
internal class MediaTransferStatusClearUploadError(
    receiver: Any?,
) : FunctionReferenceImpl(
        0,
        receiver,
        XmppManager::class.java,
        "clearUploadError",
        "clearUploadError()V",
        0,
    ),
    Function0<Unit> {
    override fun invoke() {
        // Receiver must be an XmppManager, or the cast throws.
        return (receiver as XmppManager).clearUploadError()
    }
}

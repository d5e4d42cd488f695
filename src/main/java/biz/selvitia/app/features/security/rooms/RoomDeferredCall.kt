/*
 * Wraps three untyped arguments and a kind code as a no-argument function, and casts the arguments
 * back to their expected types only when invoked. Kind 0 runs the private-room reevaluation; any
 * other kind resumes a verified attachment download.
 */
package biz.selvitia.app.features.security.rooms

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

// Runs one of two deferred calls, chosen by kind.
class RoomDeferredCall(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) : () -> Any? {
    /**
     * The casts are checked only here, so arguments that do not fit the chosen kind throw at
     * invocation, not at construction.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> PrivateRoomEpochWorkflow.asPrivateRoomReevaluation(
            first as PrivateRoomEpochWorkflow,
            second as Ref.ObjectRef<*>,
            third as PrivateRoomEpochWorkflow.Status,
        )
        else -> `RoomEncryptedAttachmentDownload$open$2$1`.resumeVerifiedDownload(
            first as CoroutineContext,
            second as RoomEncryptedAttachmentDownload,
            third as String,
        )
    }
}

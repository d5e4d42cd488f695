/*
 * Moves byte chunks from a suspending producer into a channel, producing each on the owner's
 * dispatcher and stopping at the first null. The channel closes plainly on a normal end, with a
 * cancellation cause, or with a wrapped Exception; the finally block destroys the resource on
 * every exit.
 */
package unnamed

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext

/** Reads byte chunks on the owner's dispatcher and sends them to [channel] until [block] returns null. */
class ChannelSendCoroutine(
    val owner: ByteChannelProducer,
    val channel: Channel<ByteArray>,
    val disposable: DestroyableResource,
    val block: suspend () -> ByteArray?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            while (true) {
                val bytes =
                    withContext(owner.dispatcher) {
                        block()
                    }
                if (bytes == null) break
                channel.send(bytes)
            }
            channel.close()
        } catch (e: CancellationException) {
            channel.close(ChannelCancelledException(2))
            // Rethrown so cancellation still propagates.
            throw e
        } catch (e: Exception) {
            channel.close(ByteChannelProducer.wrapFailure(e))
        } finally {
            disposable.destroy()
        }
    }
}

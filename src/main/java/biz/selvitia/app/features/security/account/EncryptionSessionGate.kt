/*
 * Runs at most one encryption-session preparation at a time on the IO dispatcher and lets callers
 * await its result only while it still belongs to them. start() cancels the previous job, advances
 * a shared generation counter and publishes a new Preparation. await() checks owner, transport
 * identity and currency both before and after waiting. clear() advances the generation and drops
 * the job.
 */
package biz.selvitia.app.features.security.account

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout

class EncryptionSessionGate(
    private val scope: CoroutineScope,
) {

    class Preparation(
            internal val owner: String,
            internal val transport: Any,
            val result: Deferred<EncryptionSessionBinding>,
            val current: () -> Boolean,
    )

    @Volatile private var active: Preparation? = null
    private val generation = AtomicLong()

    @Synchronized
    fun start(
        owner: String,
        transport: Any,
        live: () -> Boolean,
        prepare: suspend (() -> Boolean) -> EncryptionSessionBinding,
    ): Preparation {
        // The replaced job is cancelled, and the increment below also makes its isCurrent return
        // false.
        active?.result?.cancel()
        val current = generation.incrementAndGet()
        // Valid only while no newer start() or clear() has happened and the caller is still live.
        val isCurrent = { generation.get() == current && live() }
        // The lazy start keeps the body from running until active points at this Preparation.
        val preparation = scope.async(
            Dispatchers.IO,
            start = CoroutineStart.LAZY,
        ) {
            try {
                // If prepare runs past 12 seconds, the timeout catch turns it into a
                // NEEDS_ATTENTION binding.
                withTimeout(12_000) {
                    // Fails with IllegalStateException when already superseded, which the generic
                    // catch maps to NEEDS_ATTENTION.
                    check(isCurrent())
                    prepare(isCurrent)
                }
            } catch (timeout: TimeoutCancellationException) {
                EncryptionSessionBinding(
                    status = EncryptionSessionStatus.NEEDS_ATTENTION,
                )
            } catch (error: CancellationException) {
                // Cancellation from start() or clear() is rethrown. The timeout is caught first
                // because it is itself a CancellationException.
                throw error
            } catch (failure: Exception) {
                EncryptionSessionBinding(
                    status = EncryptionSessionStatus.NEEDS_ATTENTION,
                )
            }
        }
        return Preparation(
            owner = owner,
            transport = transport,
            result = preparation,
            current = isCurrent,
        ).also {
            active = it
            preparation.start()
        }
    }

    suspend fun await(owner: String?, transport: Any?): EncryptionSessionBinding? {
        val preparation = active ?: return null
        // Transport is compared by reference, so an equal but different object still counts as a
        // change.
        if (preparation.owner != owner || preparation.transport !== transport || !preparation.current()) {
            throw CancellationException("encryption_session_changed")
        }
        return preparation.result.await().also {
            // Checked again because start() or clear() may have replaced the job during the await.
            if (active !== preparation ||
                !preparation.current()
            ) {
                throw CancellationException("encryption_session_changed")
            }
        }
    }

    @Synchronized
    fun clear() {
        generation.incrementAndGet()
        active?.result?.cancel()
        active = null
    }
}

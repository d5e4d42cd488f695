/*
 * Serializes room-admission confirmations: confirm publishes one Prompt at a time through the
 * prompt flow and suspends until answer or cancel completes it. Observers must pass the same
 * Prompt instance back to answer, and stale instances are ignored.
 */
package biz.selvitia.app.features.roomsafety

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

class ProtectedRoomEntryGate {
  data class Prompt internal constructor(
    val owner: String,
    val room: String,
    internal val answer: CompletableDeferred<Boolean>,
  )

  private val mutex = Mutex()
  private val mutable = MutableStateFlow<Prompt?>(null)
  val prompt: StateFlow<Prompt?> = mutable.asStateFlow()

  // Publishes a prompt and suspends until it is answered; throws if declined or not answered in time.
  suspend fun confirm(owner: String, room: String) {
    /**
     * The lock queues concurrent callers, so each waits until the previous prompt is resolved
     * before publishing its own.
     */
    mutex.withLock {
      val current = Prompt(owner, room, CompletableDeferred())
      mutable.value = current
      try {
        val accepted = withTimeout(120_000L) { current.answer.await() }
        if (!accepted) throw CancellationException("Room admission declined")
      } finally {
        if (mutable.value === current) mutable.value = null
      }
    }
  }

  fun answer(prompt: Prompt, accept: Boolean) {
    if (mutable.value === prompt) prompt.answer.complete(accept)
  }

  fun cancel() {
    // Completing with false makes the waiting confirm throw as a decline; with no prompt showing,
    // nothing happens.
    mutable.value?.answer?.complete(false)
  }
}

/*
 * Drives one encryption enrollment through loading, enabling and backup, and publishes progress as
 * a StateFlow of EnrollmentUiState. Load and enable run through a guard that refuses work while
 * the controller is closed, busy or completed, then launches the work in the given scope. On
 * failure the guard asks the context again whether a submission is pending, which decides whether
 * the prepared draft is kept. Load creates the context, so enable and backupFile depend on a
 * successful load. Closing clears the draft, cancels the running job and discards any unsubmitted
 * draft.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.crypto.EncryptionSetupFactory
import biz.selvitia.app.features.security.crypto.RecoveryBackupFile
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Owns one enrollment draft until enrollment completes or the controller is closed.
 */
class EncryptionEnrollmentController(
    private val build: Int,
    private val scope: CoroutineScope,
    private val createContext: suspend () -> EnrollmentContext,
) {
    private val mutable = MutableStateFlow(EnrollmentUiState())
    val state = mutable.asStateFlow()

    private val closed = AtomicBoolean(false)
    private var job: Job? = null
    private var context: EnrollmentContext? = null

    /**
     * Volatile because backupFile reads it outside the action job.
     */
    @Volatile
    private var prepared: EncryptionSetupFactory.Prepared? = null

    private fun action(block: suspend () -> Unit) {
        if (closed.get() || mutable.value.busy || mutable.value.completed) {
            return
        }
        // Marking busy before launching makes a second call return early at the guard above.
        mutable.value = mutable.value.copy(busy = true, failed = false, identityChanged = false)
        job = scope.launch {
            try {
                block()
            } catch (failure: CancellationException) {
                throw failure
            } catch (failure: Exception) {
                // If the pending check itself throws, the last known pending value is kept.
                val pending = try {
                    context?.pending?.invoke() == true
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    mutable.value.pending
                }
                // A pending submission makes the prepared draft stale, so hasCode turns false.
                if (pending) prepared = null
                mutable.value = mutable.value.copy(
                    pending = pending,
                    hasCode = prepared != null,
                    failed = true,
                    identityChanged = failure.message == "encryption_identity_changed",
                )
            } finally {
                // If close ran during the block, the draft is discarded in a NonCancellable
                // context so the cancelled job can still finish the cleanup.
                if (closed.get()) {
                    withContext(NonCancellable) {
                        try {
                            context?.session?.discardUnsubmittedDraft()
                        } catch (e: Exception) {
                            // Discarding the draft is best effort.
                        }
                        prepared = null
                    }
                }
                mutable.value = mutable.value.copy(busy = false)
            }
        }
    }

    fun load() = action {
        val enrollment = context ?: createContext().also { context = it }
        val pending = enrollment.pending()
        // The draft is prepared only once and then reused across reloads, unless a submission is
        // pending.
        if (pending) prepared = null else if (prepared == null) prepared = enrollment.session.prepare(build)
        // Busy stays true here because the finally block in action clears it.
        mutable.value = EnrollmentUiState(busy = true, hasCode = prepared != null, pending = pending)
    }

    fun enable(label: String) = action {
        // Throws if load never set a context; action records this as a failure.
        val enrollment = requireNotNull(context)
        // A pending submission is resumed; otherwise the draft from load is submitted, and a
        // missing draft fails the action.
        if (mutable.value.pending) enrollment.session.resume(label, build)
        else enrollment.session.submitPrepared(requireNotNull(prepared), label, build)
        prepared = null
        mutable.value = EnrollmentUiState(busy = true, completed = true)
    }

    /**
     * Runs outside action, so closed is checked both before and after staging, and the second
     * check fails if close ran during staging.
     */
    suspend fun backupFile(): RecoveryBackupFile {
        check(!closed.get())
        val readyDraft = requireNotNull(prepared)
        val enrollment = requireNotNull(context)
        enrollment.session.stageForBackup(readyDraft)
        check(!closed.get())
        return RecoveryBackupFile.create(readyDraft)
    }

    fun close() {
        // compareAndSet makes close run only once, however often it is called.
        if (!closed.compareAndSet(false, true)) return
        prepared = null
        job?.cancel()
        // UNDISPATCHED starts the discard at once on the caller, and NonCancellable keeps it from
        // being cancelled.
        scope.launch(start = CoroutineStart.UNDISPATCHED, context = NonCancellable) {
            try {
                context?.session?.discardUnsubmittedDraft()
            } catch (e: Exception) {
                // Discarding the draft is best effort.
            }
        }
    }
}

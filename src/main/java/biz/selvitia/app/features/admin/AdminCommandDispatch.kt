package biz.selvitia.app.features.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

import kotlin.coroutines.coroutineContext

/**
 * Re-checks the request's binding before and after running [block], so a binding that went stale
 * before or during the call fails instead of returning a result.
 */
internal fun <T> runWithBinding(binding: AdminRequestBinding?, block: () -> T): T {
    binding?.requireCurrent()
    val result = block()
    // Checked again because the binding may go stale while block runs; the result is then thrown
    // away.
    binding?.requireCurrent()
    return result
}

/**
 * Runs a blocking admin request on [Dispatchers.IO], re-checking the binding before and after it.
 *
 * The binding of the calling coroutine is captured up front; `runInterruptible` interrupts the worker
 * if it is cancelled while blocked.
 */
internal suspend fun <T> runAdminCommand(block: () -> T): T {
    requireBoundAdminRequest()
    // Read before switching to IO, so the calling coroutine's binding is the one checked.
    val binding = coroutineContext[AdminRequestBinding.Key]
    return runInterruptible(Dispatchers.IO) { runWithBinding(binding, block) }
}

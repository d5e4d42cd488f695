/*
 * Runs one of two tasks on host: variant 0 calls keyedTask with the scope and key, and any other
 * variant calls task with the scope only.
 */
package unnamed

class StartCoroutine(val host: Owner, val scope: ScopeHolder, val key: String, val variant: Int) {

    suspend fun run() {
        when (variant) {
            0 -> host.keyedTask.perform(scope, key)
            else -> host.task.perform(scope)
        }
    }
}

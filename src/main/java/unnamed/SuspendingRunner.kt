/*
 * Collects suspend blocks into a list through the runner, then runs every block in order. None is
 * skipped when one fails. After all of them have run, the first failure is rethrown, with later
 * failures attached as suppressed.
 */
package unnamed

object SuspendingRunner {
    // Runs every collected block; the first failure is rethrown with later ones suppressed
    @JvmStatic
    suspend fun invokeAllSuspending(list: List<Any?>, runner: CoroutineRunner) {
        val arrayList = ArrayList<suspend () -> Unit>()
        val inputSessionCoroutine = InputSessionCoroutine(list, arrayList, null, 4)
        (runner as DefaultCoroutineRunner).runBlock(inputSessionCoroutine)

        var failure: Throwable? = null
        val iterator = arrayList.iterator()

        while (iterator.hasNext()) {
            val block = iterator.next()
            try {
                block()
            } catch (error: Throwable) {
                if (failure == null) {
                    failure = error
                } else {
                    failure.addSuppressed(error)
                }
            }
        }

        if (failure != null) {
            throw failure
        }
    }
}

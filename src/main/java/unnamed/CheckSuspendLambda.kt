package unnamed

/**
 * Suspending predicate: variant 0 accepts values that are not a [FailureResult],
 * any other variant accepts only a missing value.
 */
class CheckSuspendLambda(private val unnamedLevel: Int) : suspend (Any?) -> Boolean {

    override suspend fun invoke(data: Any?): Boolean {
        return invokeSuspend(data)
    }

    /**
     * For variant 0, a non-null value that is not an IndexedBase throws on the cast. Null passes.
     */
    fun invokeSuspend(data: Any?): Boolean {
        return when (unnamedLevel) {
            0 -> {
                val result = data as IndexedBase?
                result !is FailureResult
            }
            else -> (data as Unit?) == null
        }
    }
}

/*
 * Adapts a generic suspend handler so that it sends a string to its request target.
 */
package unnamed

class StringSuspendCall(completion: RequestTarget) : SuspendHandler(completion) {
    /**
     * A null or non-String input fails the cast before anything is sent.
     */
    override suspend fun handle(o: Any?): Result<Any?> = resumeWithString(o as String)

    suspend fun resumeWithString(string: String): Result<Any?> = RequestTarget.send(target, string)
}

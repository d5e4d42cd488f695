/*
 * Returns the id unchanged; the retry count is ignored.
 */
package biz.selvitia.app.features.chat

private class ChatViewModelMessagesIdLambda : suspend (Long?, Int) -> Long? {
    override suspend fun invoke(
        id: Long?,
        retryCount: Int,
    ): Long? = id
}

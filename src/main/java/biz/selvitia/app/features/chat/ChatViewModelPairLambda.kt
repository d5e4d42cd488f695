/*
 * Pairs a message id with its timestamp, returning both unchanged in that order.
 */
package biz.selvitia.app.features.chat

private class ChatViewModelPairLambda : suspend (String, Long) -> Pair<String, Long> {
    override suspend fun invoke(
        messageId: String,
        timestamp: Long,
    ): Pair<String, Long> = messageId to timestamp
}

/*
 * Turns a per-item key function into an index lookup over the captured items list.
 */
package biz.selvitia.app.features.chat

internal class ChatConversationKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}

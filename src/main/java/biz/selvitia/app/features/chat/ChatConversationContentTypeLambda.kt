/*
 * Adapts a per-item content-type function into an index-based lookup; an index outside items
 * throws.
 */
package biz.selvitia.app.features.chat

internal class ChatConversationContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}

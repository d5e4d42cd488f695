/*
 * Returns contentType of the string at index; out-of-range indexes throw.
 */
package biz.selvitia.app.features.chat

class InviteCandidateContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

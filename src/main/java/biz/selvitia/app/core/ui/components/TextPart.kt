/*
 * Sealed type splitting text into plain runs, contact handles and room handles.
 */
package biz.selvitia.app.core.ui.components

sealed class TextPart {
    data class Normal(val content: String) : TextPart()
    data class ContactLink(val userHandle: String) : TextPart()
    data class MucLink(val roomHandle: String) : TextPart()
}

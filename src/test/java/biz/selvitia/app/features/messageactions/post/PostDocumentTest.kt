/*
 * Checks that a PostDocument comes back unchanged after encode and decode, and that decode returns
 * null when the body's text fallback no longer matches the payload.
 */
package biz.selvitia.app.features.messageactions.post

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PostDocumentTest {
    private val document = PostDocument(listOf(PostBlock("a", text = "Hi <all>"), PostBlock("b", text = "second")))

    @Test
    fun encodedPostDecodesToTheSameDocument() {
        val body = document.encode()
        assertEquals(document, PostDocument.decode(body))
    }

    @Test
    fun fallbackThatDiffersFromThePayloadIsRejected() {
        // The encoded body holds "Hi <all>" escaped, so this replace changes only the fallback
        // text.
        val body = document.encode().replace("Hi &lt;all&gt;", "Hi there")
        assertNull(PostDocument.decode(body))
    }
}

/*
 * Packs a structured post, its action buttons and a plain-text fallback into one HTML div, and
 * reads such a div back. The div's data-page attribute carries a Base64URL-encoded JSON record,
 * and its body shows the escaped fallback. The constructor checks that the parts agree, so every
 * instance, built directly or by decode, passes the same rules. decode returns null whenever
 * parsing, a cast or any check fails.
 */
package biz.selvitia.app.features.messageactions.post

import biz.selvitia.app.features.messageactions.EncryptedNavigationActions
import biz.selvitia.app.features.messageactions.MessageAction
import com.nimbusds.jose.util.Base64URL
import com.nimbusds.jose.util.JSONObjectUtils

class PublicPost(
    val host: String,
    val document: PostDocument,
    val buttons: List<MessageAction>,
    val fallback: String,
) {
    init {
        requireFallback(document, fallback)
        document.encode()
        require(document.blocks.count { it.kind == PostKind.IMAGE } == document.images.size)
        // Button ids from all blocks, flattened in block order, must equal the buttons' ids in the
        // same order, so a reordered or repeated id fails.
        require(document.blocks.flatMap { it.buttons } == buttons.map { it.id })
        if (buttons.isNotEmpty()) {
            // Building the action record here means any exception from create is raised at
            // construction rather than later in encode.
            EncryptedNavigationActions.create(host, buttons)
        }
        require(host in setOf("chat.example", "chat-cc.example", "chat-im.example"))
    }

    fun encode(): String {
        val data = JSONObjectUtils.toJSONString(
            mapOf<String, Any?>(
                "v" to 1,
                "host" to host,
                "post" to document.encode(),
                "fallback" to fallback,
                "actions" to buttons.takeIf { it.isNotEmpty() }?.let {
                    // With no buttons, actions is null, and decode turns a null actions value back
                    // into an empty list.
                    EncryptedNavigationActions.create(host, it).record()
                },
            ),
        )
        // Escaping runs before newlines become <br/>, so the tag survives; "a<b\nc" gives
        // "a&lt;b<br/>c".
        return "<div class=\"st-page-v1\" data-page=\"${Base64URL.encode(data)}\">${fallback.escape().replace("\n", "<br/>")}</div>".also {
            // The limit counts UTF-8 bytes of the whole div, not characters.
            require(it.toByteArray().size <= MAX_BYTES)
        }
    }

    override fun toString() = "PublicPost([content])"

    companion object {
        const val MAX_BYTES = 32 * 1024
        /**
         * The attribute accepts only Base64URL characters, and DOT_MATCHES_ALL lets the body span
         * several lines.
         */
        private val wrapper = Regex(
            "^<div class=\"st-page-v1\" data-page=\"([A-Za-z0-9_-]+)\">(.*)</div>$",
            RegexOption.DOT_MATCHES_ALL,
        )

        fun decode(text: String, host: String): PublicPost? {
            return runCatching {
                // The size check comes before the regex and decoding, which bounds the work done
                // on large input.
                require(text.toByteArray().size <= MAX_BYTES)
                val matched = wrapper.matchEntire(text) ?: return null
                val record = JSONObjectUtils.parse(Base64URL(matched.groupValues[1]).decodeToString(), -1)
                require(record.keys == setOf("v", "host", "post", "fallback", "actions"))
                require(record["v"] in listOf<Any?>(1L, 1L))
                // A record made for one host is rejected when decoded for another.
                require(record["host"] == host)
                // Rebuilding through the constructor reruns all its checks, and getOrNull turns
                // any exception into null.
                val post = PublicPost(
                    host = host,
                    document = requireNotNull(PostDocument.decode(record["post"] as String)),
                    buttons = record["actions"]?.let {
                        EncryptedNavigationActions.parse(it, host).buttons
                    } ?: emptyList(),
                    fallback = record["fallback"] as String,
                )
                // The visible body must be exactly the escaped fallback text.
                require(matched.groupValues[2] == post.fallback.escape().replace("\n", "<br/>"))
                post
            }.getOrNull()
        }

        fun requireFallback(document: PostDocument, fallback: String) {
            require(fallback.isNotBlank() && fallback.toByteArray().size <= 6000)
            // When the document has plain text, the fallback must equal it exactly; a document
            // with blank text accepts any fallback.
            require(document.plainText.isBlank() || fallback == document.plainText)
        }

        /**
         * "&" is replaced first, so the entities added by later replacements are not escaped
         * twice: "<" becomes "&lt;", not "&amp;lt;".
         */
        private fun String.escape() = replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;")
    }
}

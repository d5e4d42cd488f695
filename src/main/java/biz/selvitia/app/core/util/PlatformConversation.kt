/*
 * Recognizes platform notice addresses: with any resource after '/' dropped and case folded, the
 * address must equal a listed domain or host@domain, which canonical returns.
 */
package biz.selvitia.app.core.util

import java.util.Locale

object PlatformConversation {
    private val domains = setOf("chatplatform.example", "chatplatform-cc.example", "chatplatform-im.example")

    fun canonical(jid: String): String? {
        val bare = jid.substringBefore('/').trim().lowercase(Locale.ROOT)
        return domains.firstOrNull { bare == it || bare == "host@$it" }
    }

    fun isPlatformNotice(jid: String) = canonical(jid) != null
}

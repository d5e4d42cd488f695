/*
 * Pulls captcha links from a stanza's XML and body text, returning the first that passes the host,
 * scheme, path and port checks.
 */
package biz.selvitia.app.core.util.xmpp

import java.net.URI

object RoomJoinSupport {
    /**
     * Each match stops at whitespace, angle brackets or quotes.
     */
    private val urlPattern = Regex("https://[^\\s<>'\\\"]+/captcha/[^\\s<>'\\\"]+", RegexOption.IGNORE_CASE)

    fun extractCaptchaUrl(
        xml: String,
        body: String?,
        allowedHosts: Set<String>
    ): String? = buildList {
        // URLs inside the XML stanza are entity-escaped
        addAll(urlPattern.findAll(xml).map { it.value.replace("&amp;", "&") })
        // Body matches come after XML matches, so an XML link that passes is returned first.
        body?.let { addAll(urlPattern.findAll(it).map(MatchResult::value)) }
    }.firstOrNull { isTrustedCaptchaUrl(it, allowedHosts) }

    fun isTrustedCaptchaUrl(candidate: String, allowedHosts: Set<String>): Boolean {
        return runCatching {
            val uri = URI(candidate)
            // Port -1 means none was given; a URI parse failure returns false.
            uri.scheme.equals("https", ignoreCase = true) &&
                uri.host?.lowercase() in allowedHosts &&
                uri.path?.startsWith("/captcha/") == true &&
                uri.userInfo == null &&
                uri.port in setOf(-1, 443)
        }.getOrDefault(false)
    }
}

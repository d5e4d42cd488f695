/*
 * Holds one effect's kind, style, phrase and expiry time.
 */
package biz.selvitia.app.core.util.xmpp

data class DistinctionEffect(
    val kind: String,
    val style: String,
    val phrase: String,
    val expiresAt: Long,
)

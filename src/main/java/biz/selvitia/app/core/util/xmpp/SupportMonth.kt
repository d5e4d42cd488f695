/*
 * Pairs a String key with a Long amount as one immutable value.
 */
package biz.selvitia.app.core.util.xmpp

data class SupportMonth(
    val key: String,
    val amount: Long
)

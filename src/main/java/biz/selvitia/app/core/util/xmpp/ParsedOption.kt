/*
 * One parsed option: a required value plus an optional label.
 */
package biz.selvitia.app.core.util.xmpp

internal data class ParsedOption(
    val label: String?,
    val value: String,
)

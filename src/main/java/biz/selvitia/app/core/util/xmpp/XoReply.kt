/*
 * Wraps reply attributes, read by key with an empty-string fallback, and records, exposing the
 * first "game" record.
 */
package biz.selvitia.app.core.util.xmpp

data class XoReply(
    val attributes: Map<String, String> = emptyMap(),
    val records: List<XoRecord> = emptyList(),
) {
    operator fun get(key: String): String = attributes[key].orEmpty()
    val game: XoRecord? get() = records.firstOrNull { it.kind == "game" }
}

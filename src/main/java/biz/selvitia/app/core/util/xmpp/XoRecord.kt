package biz.selvitia.app.core.util.xmpp

/** One response record: <kind key='value' .../>; values are always strings. */
data class XoRecord(
    val kind: String,
    val values: Map<String, String>,
) {
    operator fun get(key: String): String = values[key].orEmpty()
    /**
     * A missing or non-numeric value reads as 0, so "12a" also gives 0.
     */
    fun number(key: String): Long = get(key).toLongOrNull() ?: 0L
}

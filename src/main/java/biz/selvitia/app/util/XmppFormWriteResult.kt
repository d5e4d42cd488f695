/*
 * Counts of form answers written and skipped, plus multi-valued fields to clear.
 */
package biz.selvitia.app.util

data class XmppFormWriteResult(
    val written: Int,
    val skipped: Int,
    val clearedMultiFields: Set<String> = emptySet(),
)

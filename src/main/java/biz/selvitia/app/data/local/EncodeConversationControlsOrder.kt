/*
 * Returns a map's entries sorted by key, so the order is stable.
 */
package biz.selvitia.app.data.local

internal fun <V> encodeConversationControlsOrder(order: Map<String, V>): List<Map.Entry<String, V>> =
    order.entries.sortedBy { it.key }

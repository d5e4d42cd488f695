/*
 * Groups strings by themselves, so equal strings share one key and one group.
 */
package biz.selvitia.app.features.security.rooms

import kotlin.collections.Grouping

internal class RoomReactionsGrouping(
    private val source: Iterable<String>
) : Grouping<String, String> {
    override fun keyOf(element: String): String = element
    /**
     * Each grouping operation calls this again, so source must be iterable repeatedly.
     */
    override fun sourceIterator(): Iterator<String> = source.iterator()
}

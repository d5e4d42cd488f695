/*
 * Holds one page of items and the cursor for the next page, which is null on the last page.
 */
package biz.selvitia.app.core.util.concurrency

data class DiscoveryPage<T>(
    val items: List<T>,
    val after: String?
)

/*
 * Follows cursors from the first page. After each loaded page it publishes the whole list so far,
 * deduplicated by key, and it stops when a page has no cursor.
 */
package biz.selvitia.app.core.util.concurrency

import java.util.concurrent.CancellationException

suspend fun <T, K> appendDiscoveryPages(
    first: DiscoveryPage<T>,
    current: () -> Boolean,
    key: (T) -> K,
    load: suspend (String) -> DiscoveryPage<T>,
    publish: (List<T>) -> Unit
) {
    var items = first.items
    var after = first.after ?: return
    val seen = mutableSetOf<String>()
    while (true) {
        if (!current()) throw CancellationException("discovery_session_changed")
        // Fails if a cursor repeats or once 128 pages have been loaded.
        check(seen.size < 128 && seen.add(after)) { "discovery_cursor_did_not_advance" }
        val page = load(after)
        // Checked again after the load so that a changed session never publishes.
        if (!current()) throw CancellationException("discovery_session_changed")
        items = (items + page.items).distinctBy(key)
        publish(items)
        after = page.after ?: return
    }
}

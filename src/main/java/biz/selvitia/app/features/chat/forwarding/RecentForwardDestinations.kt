/*
 * Keeps a bounded, per-account list of recently opened forward targets, newest first, and merges
 * it with named rooms for search; opening a target under another account discards the previous
 * history.
 */
package biz.selvitia.app.features.chat.forwarding

import kotlin.jvm.Synchronized

class RecentForwardDestinations(private val limit: Int = 100) {
    private var owner: String? = null
    private val targets = LinkedHashMap<String, ForwardTarget>()

    @Synchronized fun clear() { targets.clear(); owner = null }

    @Synchronized
    fun opened(account: String, target: ForwardTarget) {
        if (owner != account) { targets.clear(); owner = account }
        // Removing before reinserting moves an existing key to the end of insertion order.
        targets.remove(target.key)
        targets[target.key] = target
        // Evicts the oldest entries; a limit below 1 acts as 1.
        while (targets.size > limit.coerceAtLeast(1)) targets.remove(targets.keys.first())
    }

    @Synchronized fun recent(account: String): List<ForwardTarget> =
        if (owner == account) targets.values.toList().asReversed() else emptyList()
}

fun recentForwardMatches(
    recent: List<ForwardTarget>,
    namedRooms: List<ForwardTarget>,
    query: String,
): List<ForwardTarget> {
    val roomByKey = namedRooms.associateBy { it.key }
    // Recent entries take the named room's data when keys match.
    val recentNamed = recent.map { target -> roomByKey[target.key] ?: target }
    // A blank query yields only recent targets; otherwise recent ones come first and distinctBy
    // keeps the first copy of each key.
    return (recentNamed + if (query.isBlank()) emptyList() else namedRooms)
        .filter { query.isBlank() || query in it.name || query in it.jid }
        .distinctBy { it.key }
}

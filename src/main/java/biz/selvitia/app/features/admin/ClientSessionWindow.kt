package biz.selvitia.app.features.admin

import biz.selvitia.app.core.util.xmpp.AdminClientSession

// Keeps the newest session per (user, resource), at most 500, in original order.
internal fun clientSessionWindow(
    previous: List<AdminClientSession>,
    page: List<AdminClientSession>,
): List<AdminClientSession> {
    val seen = HashSet<Pair<String, String>>()
    // Walking newest-first lets the first add win and take(500) keep the newest; A1,B,A2 gives
    // B,A2.
    return (previous + page).asReversed()
        .filter { seen.add(it.user to it.resource) }
        .take(500)
        .asReversed()
}

package biz.selvitia.app.features.gamerewards

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord

internal fun rewardConfigurationMatches(
    expected: Map<String, String>,
    record: RoomServiceRecord,
): Boolean {
    // The revision must exceed the expected one (expected 4: 5 passes, 4 fails), and a missing or
    // unreadable expected revision never matches.
    if (record.kind != "definition" || record.number("revision") <= (expected["revision"]?.toLongOrNull() ?: Long.MAX_VALUE)) return false
    return listOf(
        "id", "track", "level", "kind", "product", "days", "valid-days", "title-ar", "title-en",
        "active", "retroactive",
    ).all { record.get(it) == expected[it] }
}

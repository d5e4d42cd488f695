/*
 * Moves the suggested-room list back one page. It builds a cursor chain one entry shorter than the
 * current one and passes it to suggestedRoomsContentLoad along with the section, the month key and
 * the shared states.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.data.xmpp.XmppManager

internal suspend fun loadPreviousCursorPage(
    cursors: MutableState<List<String>>,
    manager: XmppManager,
    section: String,
    monthKey: String,
    loading: MutableState<Boolean>,
    error: MutableState<Boolean>,
    result: MutableState<SuggestedRoomsIq?>,
) {
    // Step back one page by dropping the newest cursor.
    val chain = cursors.value.dropLast(1)
    // If the chain is empty, dropLast still returns an empty list, so stepping back from the first
    // page asks for the same empty chain again, e.g. [a, b] gives [a] and [] stays [].
    suggestedRoomsContentLoad(
        manager = manager,
        section = section,
        monthKey = monthKey,
        loading = loading,
        error = error,
        result = result,
        cursors = cursors,
        nextCursors = chain,
    )
}

/*
 * Advances the suggested-room list one page by appending the next cursor to the current chain. It
 * then passes the longer chain to suggestedRoomsContentLoad along with the section, the month key
 * and the shared states.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.data.xmpp.XmppManager

internal suspend fun loadNextCursorPage(
    next: String,
    cursors: MutableState<List<String>>,
    manager: XmppManager,
    section: String,
    monthKey: String,
    loading: MutableState<Boolean>,
    error: MutableState<Boolean>,
    result: MutableState<SuggestedRoomsIq?>,
) {
    // Plus builds a new list instead of changing the state, so [a] plus b gives [a, b] while
    // cursors.value itself is left untouched here.
    val chain = cursors.value + next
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

/*
 * Reloads the suggested-room page currently shown by passing the unchanged cursor chain to
 * suggestedRoomsContentLoad, together with the section, the month key and the loading, error,
 * result and cursor states.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.data.xmpp.XmppManager

internal suspend fun loadCurrentCursorPage(
    cursors: MutableState<List<String>>,
    manager: XmppManager,
    section: String,
    monthKey: String,
    loading: MutableState<Boolean>,
    error: MutableState<Boolean>,
    result: MutableState<SuggestedRoomsIq?>,
) {
    // The chain is read once before the call, and passing it unchanged as nextCursors keeps the
    // list on the same page.
    val chain = cursors.value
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

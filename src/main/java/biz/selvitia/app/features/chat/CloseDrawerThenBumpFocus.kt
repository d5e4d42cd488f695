/*
 * Closes the drawer, and once close() returns, requests composer focus by incrementing a counter
 * state, but only when the nickname is non-empty.
 */
package biz.selvitia.app.features.chat

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableIntState

private suspend fun closeDrawerThenBumpFocus(
    drawerState: DrawerState,
    safeNickname: String,
    composerFocusToken: MutableIntState,
) {
    drawerState.close()
    if (safeNickname.isNotEmpty()) {
        // Each call adds one, so 3 becomes 4.
        composerFocusToken.intValue = composerFocusToken.intValue + 1
    }
}

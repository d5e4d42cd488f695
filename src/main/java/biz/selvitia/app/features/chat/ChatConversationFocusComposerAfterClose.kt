/*
 * Closes the drawer and, once it has closed, bumps the composer focus token only when the nickname
 * is non-empty.
 */
package biz.selvitia.app.features.chat

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableIntState

internal suspend fun chatConversationFocusComposerAfterClose(
    drawerState: DrawerState,
    safeNickname: String,
    composerFocusToken: MutableIntState,
) {
    drawerState.close()
    if (safeNickname.isNotEmpty()) {
        composerFocusToken.intValue++
    }
}

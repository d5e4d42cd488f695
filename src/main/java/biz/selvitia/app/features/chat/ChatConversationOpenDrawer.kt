/*
 * Opens the drawer, suspending until its open animation finishes.
 */
package biz.selvitia.app.features.chat

import androidx.compose.material3.DrawerState

internal suspend fun chatConversationOpenDrawer(drawerState: DrawerState) {
    drawerState.open()
}

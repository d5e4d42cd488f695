/*
 * Suspends while the drawer animates open and returns once open() finishes.
 */
package biz.selvitia.app.features.chat

import androidx.compose.material3.DrawerState

private suspend fun openDrawerAction(
    drawerState: DrawerState,
) {
    drawerState.open()
}

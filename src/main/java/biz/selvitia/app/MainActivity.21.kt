/*
 * Connects the activity's admin screens to navigation. Each composable route hands the injected
 * XMPP manager to a feature screen and turns that screen's callbacks into calls on the given
 * navController. Every back action goes through onBackNavigated, which passes the navController,
 * the authenticated flag and the connection-state holder on to navigateBackSafely unchanged. All
 * routes except PlatformEntertainmentAdminContent wrap their screen in AccountBoundAdminContent
 * and give it the same back callback the screen gets.
 */
package biz.selvitia.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.admin.AccountBoundAdminContent
import biz.selvitia.app.features.admin.AdminAnnouncementsScreen
import biz.selvitia.app.features.admin.DistinctionAdminScreen
import biz.selvitia.app.features.admin.PlatformEntertainmentAdminScreen
import biz.selvitia.app.features.admin.PlatformManagersScreen
import biz.selvitia.app.features.roomowner.PrimaryOwnerAdminScreen
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.a04
import unnamed.dz3
import unnamed.kz3
import unnamed.w04
import unnamed.zy3

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * Filled in by Hilt; the composables read it, so reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var xmppManager: XmppManager

    private fun adminActionState(actionState: zy3) {
        actionState.a.c = w04.i
        actionState.a("")
    }

    /**
     * Same as adminActionState except that a receives "pending" instead of an empty string.
     */
    private fun adminPendingState(actionState: zy3) {
        actionState.a.c = w04.i
        actionState.a("pending")
    }

    /**
     * The three navigate helpers differ only in the route string; null and 6 are passed to kz3.o
     * unchanged.
     */
    private fun navigateChessAdmin(navController: a04) {
        kz3.o(navController, "chess-admin", null, 6)
    }

    private fun navigateXoAdmin(navController: a04) {
        kz3.o(navController, "xo-admin", null, 6)
    }

    private fun navigateAdminSuggestedRooms(navController: a04) {
        kz3.o(navController, "admin-suggested-rooms", null, 6)
    }

    /**
     * Passes the State holder rather than its value, so no connection state is read when a back
     * lambda is built.
     */
    private fun onBackNavigated(navController: a04, authenticated: Boolean, state: State<out XmppManager.ConnectionState>) {
        navigateBackSafely(navController, authenticated, state)
    }

    @Composable
    private fun PlatformEntertainmentAdminContent(
        navController: a04,
        state: State<out XmppManager.ConnectionState>,
        authenticated: Boolean,
    ) {
        // Lambda order matters: the second opens "xo-admin", the third "chess-admin", the last
        // goes back.
        PlatformEntertainmentAdminScreen(
            xmppManager,
            { navigateXoAdmin(navController) },
            { navigateChessAdmin(navController) },
            { onBackNavigated(navController, authenticated, state) },
        )
    }

    @Composable
    private fun PlatformManagersRoute(
        navController: a04,
        state: State<out XmppManager.ConnectionState>,
        authenticated: Boolean,
    ) {
        AccountBoundAdminContent(
            xmppManager,
            { onBackNavigated(navController, authenticated, state) },
        ) {
            // This screen receives only the back callback, not the XMPP manager.
            PlatformManagersScreen({ onBackNavigated(navController, authenticated, state) })
        }
    }

    @Composable
    private fun PrimaryOwnerAdminRoute(
        navController: a04,
        state: State<out XmppManager.ConnectionState>,
        authenticated: Boolean,
    ) {
        AccountBoundAdminContent(
            xmppManager,
            { onBackNavigated(navController, authenticated, state) },
        ) {
            PrimaryOwnerAdminScreen(xmppManager, { onBackNavigated(navController, authenticated, state) })
        }
    }

    @Composable
    private fun AdminAnnouncementsRoute(
        navController: a04,
        state: State<out XmppManager.ConnectionState>,
        authenticated: Boolean,
    ) {
        AccountBoundAdminContent(
            xmppManager,
            { onBackNavigated(navController, authenticated, state) },
        ) {
            // The third argument opens "admin-suggested-rooms", so the announcements screen can
            // move forward as well as back.
            AdminAnnouncementsScreen(
                xmppManager,
                { onBackNavigated(navController, authenticated, state) },
                { navigateAdminSuggestedRooms(navController) },
            )
        }
    }

    @Composable
    private fun DistinctionAdminRoute(
        navController: a04,
        state: State<out XmppManager.ConnectionState>,
        authenticated: Boolean,
        entry: dz3,
    ) {
        AccountBoundAdminContent(
            xmppManager,
            { onBackNavigated(navController, authenticated, state) },
        ) {
            // Both strings come from entry.a(); if that is null or the key gives null, an empty
            // string is passed, so an entry with no section yields section "".
            DistinctionAdminScreen(
                xmppManager,
                { onBackNavigated(navController, authenticated, state) },
                entry.a()?.getString("requestId") ?: "",
                entry.a()?.getString("section") ?: "",
            )
        }
    }

    @Composable
    private fun AccountBoundRoute(
        navController: a04,
        state: State<out XmppManager.ConnectionState>,
        authenticated: Boolean,
        content: @Composable () -> Unit,
    ) {
        // The caller's content is shown inside the same account wrapper and back handling as the
        // named admin routes.
        AccountBoundAdminContent(
            xmppManager,
            { onBackNavigated(navController, authenticated, state) },
            content,
        )
    }
}

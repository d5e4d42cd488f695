/*
 * Renders one of eleven admin screens from a single Function2 object that serves as a Compose
 * content lambda taking a Composer and a boxed Integer. The integer selector, fixed at
 * construction, picks the screen. Every screen function receives the same XmppManager and
 * Function0 held by the instance, followed by the Composer and the unboxed integer. Values 0
 * through 9 each name a screen, and any other value, such as 10, -1 or 42, falls through to the
 * server admin screen.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.EntertainmentAdminScreenKt;
import biz.selvitia.app.features.admin.RoomInvitesAdminScreenKt;
import biz.selvitia.app.features.admin.RoomOffersAdminScreenKt;
import biz.selvitia.app.features.admin.RoomsAdminScreenKt;
import biz.selvitia.app.features.admin.ServerAdminScreenKt;
import biz.selvitia.app.features.audio.AudioAdminScreenKt;
import biz.selvitia.app.features.audio.AudioNodeAdminScreenKt;
import biz.selvitia.app.features.games.GamesAdminScreenKt;
import biz.selvitia.app.features.releases.ReleaseAdminScreenKt;
import biz.selvitia.app.features.roomowner.PrimaryOwnerAdminScreenKt;
import biz.selvitia.app.features.wallet.RoomOffersScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class AdminScreenInvoker implements Function2 {
    // Chooses which admin screen invoke() renders.
    public final int selector;
    /**
     * Shared with every branch: invoke() passes it as the first argument whichever screen is
     * chosen.
     */
    public final XmppManager xmppManager;
    /**
     * Handed unchanged to the chosen screen as its second argument, and this class never calls it
     * itself.
     */
    public final Function0 onAction;

    /**
     * The two-argument form fixes the selector at 9, so invoke() always renders the rooms admin
     * screen. Its argument order differs from the three-argument constructor below.
     */
    public AdminScreenInvoker(Function0 onAction, XmppManager xmppManager) {
        this.selector = 9;
        this.onAction = onAction;
        this.xmppManager = xmppManager;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Object result;
        int selector = this.selector;
        Function0 function0 = this.onAction;
        XmppManager xmppManager = this.xmppManager;
        // These casts throw ClassCastException if the caller passes anything other than a Composer
        // and an Integer, and a null second argument throws when it is unboxed.
        Composer composer = (Composer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        switch (selector) {
            case 0:
                result = AudioAdminScreenKt.audioAdminScreenContent(xmppManager, function0, composer, changed);
                return result;
            case 1:
                result = AudioNodeAdminScreenKt.audioNodeAdminScreenContent(xmppManager, function0, composer, changed);
                return result;
            case 2:
                result = EntertainmentAdminScreenKt.entertainmentAdminScreenContent(xmppManager, function0, composer, changed);
                return result;
            case 3:
                result = GamesAdminScreenKt.gamesAdminScreenContent(xmppManager, function0, composer, changed);
                return result;
            case 4:
                result = PrimaryOwnerAdminScreenKt.primaryOwnerAdminScreenContent(xmppManager, function0, composer, changed);
                return result;
            case 5:
                result = ReleaseAdminScreenKt.releaseAdminScreenContent(xmppManager, function0, composer, changed);
                return result;
            case 6:
                result = RoomInvitesAdminScreenKt.roomInvitesAdminScreenContent(xmppManager, function0, composer, changed);
                return result;
            case 7:
                result = RoomOffersAdminScreenKt.roomOffersAdminScreenContent(xmppManager, function0, composer, changed);
                return result;
            case 8:
                result = RoomOffersScreenKt.roomOffersScreenContent(xmppManager, function0, composer, changed);
                return result;
            case 9:
                result = RoomsAdminScreenKt.roomsAdminScreenContent(xmppManager, function0, composer, changed);
                return result;
            // Catch-all for selector 10 and for any value outside 0 to 9.
            default:
                result = ServerAdminScreenKt.serverAdminScreenContent(xmppManager, function0, composer, changed);
                return result;
        }
    }

    public AdminScreenInvoker(XmppManager xmppManager, Function0 function0, int i) {
        this.selector = i;
        this.xmppManager = xmppManager;
        this.onAction = function0;
    }
}

/*
 * Adapts a screen-rendering call into a two-argument function: invoke takes the Composer and an
 * int from its caller and forwards both, with the stored XMPP manager and callback, to one of
 * eight screen renderers. The selector is fixed at construction, so each instance always renders
 * the same screen.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.RoomInvitesAdminScreenKt;
import biz.selvitia.app.features.admin.RoomOffersAdminScreenKt;
import biz.selvitia.app.features.admin.RoomsAdminScreenKt;
import biz.selvitia.app.features.audio.AudioNodeAdminScreenKt;
import biz.selvitia.app.features.games.GamesAdminScreenKt;
import biz.selvitia.app.features.releases.ReleaseAdminScreenKt;
import biz.selvitia.app.features.roomowner.PrimaryOwnerAdminScreenKt;
import biz.selvitia.app.features.wallet.RoomOffersScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Renders one of several admin screens, selected by index, with the XMPP
 * manager and callback it was created with.
 */
public final class AdminScreenComposer implements Function2 {

    public final int screenIndex;
    public final XmppManager xmppManager;
    public final Function0 callback;

    /**
     * Takes the callback first and always selects index 7, which falls to the default branch and
     * renders the app bar. The three-argument constructor takes the same two values in the
     * opposite order.
     */
    public AdminScreenComposer(Function0 callback, XmppManager xmppManager) {
      this.screenIndex = 7;
      this.callback = callback;
      this.xmppManager = xmppManager;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        Composer composer = (Composer) o;
        // Unboxing throws if the second argument is null or not an Integer, and the cast above
        // throws if the first argument is not a Composer.
        int value = (Integer) o2;

        switch (screenIndex) {
            case 0: return AudioNodeAdminScreenKt.renderScreenContentBody(this.xmppManager, this.callback, composer, value);
            case 1: return GamesAdminScreenKt.renderScreen(this.xmppManager, this.callback, composer, value);
            case 2: return PrimaryOwnerAdminScreenKt.renderPrimaryOwnerScreen(this.xmppManager, this.callback, composer, value);
            case 3: return ReleaseAdminScreenKt.renderReleaseScreen(this.xmppManager, this.callback, composer, value);
            case 4: return RoomInvitesAdminScreenKt.renderInvitesScreen(this.xmppManager, this.callback, composer, value);
            case 5: return RoomOffersAdminScreenKt.renderOffersScreen(this.xmppManager, this.callback, composer, value);
            case 6: return RoomOffersScreenKt.renderOfferList(this.xmppManager, this.callback, composer, value);
            // Any index outside 0 to 6, negative ones included, lands here, so an out-of-range
            // index shows the app bar instead of failing.
            default : return RoomsAdminScreenKt.adminAppBar(this.xmppManager, this.callback, composer, value);
        }
    }

    public AdminScreenComposer(XmppManager xmppManager, Function0 callback, int index) {
      this.screenIndex = index;
      this.xmppManager = xmppManager;
      this.callback = callback;
    }
}

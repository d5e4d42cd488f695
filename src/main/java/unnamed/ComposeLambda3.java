/*
 * Stores the captured values for one of four Compose recomposition calls and replays them as a
 * two-argument function taking a Composer and an Integer. Each constructor fixes variant from 0 to
 * 3 and fills the shared slots: payload holds an ImageVector, XmppManager, String or RoomGame, and
 * action holds a Function0 or, for variant 2, a Function2. invoke picks the target by variant,
 * casts the slots back to the types that constructor stored and passes the ints in the order each
 * target expects.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.AdminNavigationCardKt;
import biz.selvitia.app.features.admin.EntertainmentAdminScreenKt;
import biz.selvitia.app.features.chat.components.ChatTopBarTitlesKt;
import biz.selvitia.app.features.offers.BundleServicesHighlightsKt;
import biz.selvitia.app.features.roomgames.RoomGame;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeLambda3 implements Function2 {
    public final Object payload;
    /**
     * Declared as the common kotlin.Function supertype so it can hold a Function0 in variants 0, 1
     * and 3 and a Function2 in variant 2.
     */
    public final Function action;
    public final int index;
    public final int count;
    public final int flags;
    public final int variant;

    public ComposeLambda3(int i, int i2, ImageVector imageVector, Function0 function0, int i3) {
        this.variant = 0;
        this.index = i;
        this.count = i2;
        this.payload = imageVector;
        this.action = function0;
        this.flags = i3;
    }

    public ComposeLambda3(XmppManager xmppManager, Function0 onPick, int i, int i2, int i3) {
        this.variant = 1;
        this.payload = xmppManager;
        this.action = onPick;
        this.index = i;
        this.count = i2;
        this.flags = i3;
    }

    /**
     * The only constructor that stores a Function2, which is what the cast in case 2 expects.
     */
    public ComposeLambda3(String str, int i, Function2 function2, int i2, int i3) {
        this.variant = 2;
        this.payload = str;
        this.index = i;
        this.action = function2;
        this.count = i2;
        this.flags = i3;
    }

    public ComposeLambda3(int i, Function0 function0, RoomGame roomGame, int i2, int i3) {
        this.variant = 3;
        this.index = i;
        this.action = function0;
        this.payload = roomGame;
        this.count = i2;
        this.flags = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Variant 3 and any other value fall through to default and call updateServiceCard; obj
        // must be a Composer and obj2 an Integer or the casts throw ClassCastException.
        switch (this.variant) {
            case 0:
                return AdminNavigationCardKt.recomposeNavigationCard(
                        this.index,
                        this.count,
                        (ImageVector) this.payload,
                        (Function0) this.action,
                        this.flags,
                        (Composer) obj,
                        (Integer) obj2);
            case 1:
                return BundleServicesHighlightsKt.reinvokeBundleServicesHighlights(
                        (XmppManager) this.payload,
                        (Function0) this.action,
                        this.index,
                        this.count,
                        this.flags,
                        (Composer) obj,
                        (Integer) obj2);
            case 2:
                return ChatTopBarTitlesKt.recomposeTopBarTitles(
                        (String) this.payload,
                        this.index,
                        (Function2) this.action,
                        this.count,
                        this.flags,
                        (Composer) obj,
                        (Integer) obj2);
            default:
                return EntertainmentAdminScreenKt.updateServiceCard(
                        this.index,
                        (Function0) this.action,
                        (RoomGame) this.payload,
                        this.count,
                        this.flags,
                        (Composer) obj,
                        (Integer) obj2);
        }
    }
}

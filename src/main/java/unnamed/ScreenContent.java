/*
 * Function2 that calls one of two screen functions with the same manager and back and settings
 * callbacks, plus the composer it receives. Kind 0 calls AdminAnnouncementsScreenKt and any other
 * kind calls ClientSessionsScreenKt.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.AdminAnnouncementsScreenKt;
import biz.selvitia.app.features.admin.ClientSessionsScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenContent implements Function2 {
    public final XmppManager manager;
    public final Function0 onBack;
    public final Function0 onSettings;
    public final int kind;

    public ScreenContent(XmppManager manager, Function0 onBack, Function0 onSettings, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.onBack = onBack;
        this.onSettings = onSettings;
    }

    @Override  // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        // The second argument must be a non-null Integer. It is unboxed once and forwarded
        // unchanged as the flags value to either screen.
        int changedFlags = ((int)(((Integer)changed)));
        switch(this.kind) {
            case 0: {
                return AdminAnnouncementsScreenKt.restartAdminAnnouncementsScreen(this.manager, this.onBack, this.onSettings, ((Composer)composer), changedFlags);
            }
            default: {
                return ClientSessionsScreenKt.restartClientSessionsScreen(this.manager, this.onBack, this.onSettings, ((Composer)composer), changedFlags);
            }
        }
    }
}

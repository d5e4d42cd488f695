/*
 * Zero-argument callback that forwards a stored one-argument callback and server announcement to
 * one of five announcement-overlay handlers, chosen by the kind fixed at construction.
 */
package unnamed;

import biz.selvitia.app.core.ui.components.AnnouncementOverlayKt;
import biz.selvitia.app.data.xmpp.model.ServerAnnouncement;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AnnouncementOverlayLambda implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final ServerAnnouncement announcement;

    public AnnouncementOverlayLambda(Function1 callback, ServerAnnouncement announcement, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.announcement = announcement;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        ServerAnnouncement announcement = this.announcement;
        Function1 callback = this.callback;
        // Kinds 0 to 3 each go to their own handler; any other value, including negatives, falls
        // through to the banner-dismiss handler. Every branch passes the same callback and
        // announcement, and the handler's return value becomes the result of invoke.
        switch (kind) {
            case 0:
                return AnnouncementOverlayKt.invokeRoomJidCallback(callback, announcement);
            case 1:
                return AnnouncementOverlayKt.dispatchVipClick(callback, announcement);
            case 2:
                return AnnouncementOverlayKt.invokeAnnouncementAction(callback, announcement);
            case 3:
                return AnnouncementOverlayKt.invokeVipAnnouncementClick(callback, announcement);
            default:
                return AnnouncementOverlayKt.dispatchBannerDismiss(callback, announcement);
        }
    }
}

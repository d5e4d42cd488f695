/*
 * A no-argument callback that, when invoked, passes its stored handler and server announcement to
 * one of four overlay handlers in AnnouncementOverlayKt. The kind given at construction picks the
 * handler: 0 is banner dismiss, 1 is banner action and 2 is fullscreen dismiss.
 */
package unnamed;

import biz.selvitia.app.core.ui.components.AnnouncementOverlayKt;
import biz.selvitia.app.data.xmpp.model.ServerAnnouncement;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AnnouncementLambda implements Function0 {
    public final int kind;
    public final ServerAnnouncement announcement;
    public final Function1 function;

    public AnnouncementLambda(Function1 function, ServerAnnouncement announcement, int kind) {
        this.kind = kind;
        this.function = function;
        this.announcement = announcement;
    }

    @Override
		public final Object invoke() {
        switch (kind) {
            case 0:
                return AnnouncementOverlayKt.onBannerDismiss(function, announcement);
            case 1:
                return AnnouncementOverlayKt.onBannerAction(function, announcement);
            case 2:
                return AnnouncementOverlayKt.onFullscreenDismiss(function, announcement);
            // Any other kind, negative values included, falls through to the fullscreen action.
            default:
                return AnnouncementOverlayKt.onFullscreenAction(function, announcement);
        }
    }
}

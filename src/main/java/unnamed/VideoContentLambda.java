/*
 * Composable content callback for media screens, chosen by the stored variant. It passes the
 * stored text and enabled flag, plus the three call arguments cast to a scope, a Composer and an
 * int, to video-playback or room-trend content.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.util.media.GlobalVideoPlaybackKt;
import biz.selvitia.app.features.roomsupport.RoomTrendContentKt;

import kotlin.jvm.functions.Function3;

public final class VideoContentLambda implements Function3 {
    public final int variant;
    public final String text;
    public final boolean enabled;

    public VideoContentLambda(String text, boolean enabled, int variant) {
        this.variant = variant;
        this.text = text;
        this.enabled = enabled;
    }

    public final Object invoke(Object obj, Object first, Object second) {
        int variant = this.variant;
        boolean enabled = this.enabled;
        String text = this.text;
        // Variant 0 casts the first argument to PlayerScope; every other value casts it to
        // ColumnScope2, so the scope type must match the variant.
        switch (variant) {
            case 0:
                return GlobalVideoPlaybackKt.globalVideoPlayback$lambda(text, enabled, (PlayerScope) obj, (Composer) first, ((Integer) second).intValue());
            default:
                return RoomTrendContentKt.roomTrendContent$lambda(text, enabled, (ColumnScope2) obj, (Composer) first, ((Integer) second).intValue());
        }
    }
}

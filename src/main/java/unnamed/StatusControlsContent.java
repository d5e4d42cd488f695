/*
 * Captures archive and ignore flags, a click callback and a changed mask. When invoked with a
 * Composer and an int, it replays them into one of two composable calls, chosen by kind.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.chat.components.RoomArchiveStatusKt;
import biz.selvitia.app.features.chat.ignore.RoomIgnoreControlsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class StatusControlsContent implements Function2 {
    public final boolean archived;
    public final int changed;
    public final boolean ignored;
    public final Function0 onClick;
    /**
     * 0 selects the archive status call and any other value selects the ignore menu entry.
     */
    public final int kind;

    public StatusControlsContent(boolean archived, boolean ignored, Function0 onClick, int changed, int kind) {
        this.kind = kind;
        this.archived = archived;
        this.ignored = ignored;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The second argument is unboxed from Integer, so a null throws.
        int intValue;
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                intValue = (Integer) obj2;
                // Both the captured changed value and the newly passed int are forwarded, the
                // captured one before the Composer.
                return RoomArchiveStatusKt.restartRoomArchiveStatus(this.archived, this.ignored, this.onClick, this.changed, composer, intValue);
            default:
                Composer composer2 = (Composer) obj;
                intValue = (Integer) obj2;
                return RoomIgnoreControlsKt.redrawMenuEntry(this.archived, this.ignored, this.onClick, this.changed, composer2, intValue);
        }
    }
}

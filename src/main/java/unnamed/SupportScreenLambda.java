/*
 * Three-argument content function that renders a SupportLoadError with one of three error views
 * chosen by index. invoke casts the scope and the Composer, unboxes the change flags, and passes
 * them on with the stored error.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.roomsupport.RoomSupportAdminSectionScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roomsupport.RoomTrendContentKt;
import biz.selvitia.app.features.roomsupport.SupportLoadError;

import kotlin.jvm.functions.Function3;

public final class SupportScreenLambda implements Function3 {
    public final SupportLoadError error;
    /**
     * Index 0 selects errorSection, 1 selects errorContent, and any other value, such as 2 or -1,
     * selects trendErrorContent.
     */
    public final int index;

    public SupportScreenLambda(SupportLoadError error, int i) {
        this.index = i;
        this.error = error;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        switch (this.index) {
            case 0:
                return RoomSupportAdminSectionScreenKt.errorSection(this.error, (xt2) scope, (Composer) composer, ((Integer) changed).intValue());
            case 1:
                return RoomSupportScreensKt.errorContent(this.error, (xt2) scope, (Composer) composer, ((Integer) changed).intValue());
            default:
                return RoomTrendContentKt.trendErrorContent(this.error, (xt2) scope, (Composer) composer, ((Integer) changed).intValue());
        }
    }
}

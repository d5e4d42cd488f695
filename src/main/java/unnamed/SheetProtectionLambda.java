/*
 * A composable callback taking a Composer and an Integer that captures an int and a boolean. It
 * forwards both, value first, to one of two renderers.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.security.SecureWindowProtectionKt;
import biz.selvitia.app.features.roomgames.RoomGameActionsSheetKt;

import kotlin.jvm.functions.Function2;

public final class SheetProtectionLambda implements Function2 {
    public final int variant;
    public final int value;
    public final boolean flag;

    public SheetProtectionLambda(int i, boolean z) {
        this.variant = 0;
        this.value = i;
        this.flag = z;
    }

    /**
     * Only the argument order tells the two constructors apart. (int, boolean) selects the actions
     * sheet and (boolean, int) selects the window guard, so swapping arguments at a call site
     * silently changes what renders.
     */
    public SheetProtectionLambda(boolean z, int i) {
        this.variant = 1;
        this.flag = z;
        this.value = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = (Integer) obj2;
        switch (this.variant) {
            case 0:
                return RoomGameActionsSheetKt.access$renderActionsSheet(this.value, this.flag, composer, intValue);
            default:
                return SecureWindowProtectionKt.SecureWindowGuard(this.value, this.flag, composer, intValue);
        }
    }
}

/*
 * Adapts a State and a MutableState into a two-argument composable function. switchIndex chooses
 * which screen's content lambda runs: platform managers, room flash or the XO shop price label.
 * Each target receives the mutable state first, then the state, then the Composer and the unboxed
 * changed mask.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.features.admin.PlatformManagersScreenKt;
import biz.selvitia.app.features.flashes.RoomFlashScreenKt;
import biz.selvitia.app.features.xo.XoShopScreenKt;

import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda15 implements Function2 {
    public final MutableState mutableState;
    public final State state;
    public final int switchIndex;

    /**
     * With no index given, switchIndex is 2. That falls to the default branch, the XO shop price
     * label.
     */
    public ScreenContentLambda15(State state, MutableState mutableState) {
        this.switchIndex = 2;
        this.mutableState = mutableState;
        this.state = state;
    }

    /**
     * The constructors take the State first, but invoke passes mutableState before state to every
     * target.
     */
    public ScreenContentLambda15(State state, MutableState mutableState, int switchIndex) {
        this.switchIndex = switchIndex;
        this.state = state;
        this.mutableState = mutableState;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Object result;
        switch (this.switchIndex) {
            case 0:
                result = PlatformManagersScreenKt.invoke_kwjPgfI$lambda$33(this.mutableState, this.state, (Composer) composer, ((Integer) changed).intValue());
                break;
            case 1:
                result = RoomFlashScreenKt.roomFlashScreen$lambda$39(this.mutableState, this.state, (Composer) composer, ((Integer) changed).intValue());
                break;
            // Every index other than 0 and 1 runs the price label lambda, including the 2 set by
            // the shorter constructor.
            default:
                result = XoShopScreenKt.renderPriceLabel$lambda$32(this.mutableState, this.state, (Composer) composer, ((Integer) changed).intValue());
                break;
        }
        return result;
    }
}

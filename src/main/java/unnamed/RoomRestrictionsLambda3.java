/*
 * Captures a room name, done and value-change callbacks, the view model and two int flag values,
 * then, when called with a Composer and an int, passes them all to one of two screen functions.
 * Selector 0 routes to restrictionDetailsScreen and any other value to restrictionHistoryScreen,
 * so one class serves both screens.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;
import biz.selvitia.app.features.admin.RoomRestrictionsViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RoomRestrictionsLambda3 implements Function2 {
    public final int selector;
    public final String roomName;
    public final Function0 onDone;
    public final Function1 onValueChange;
    public final RoomRestrictionsViewModel viewModel;
    public final int changedFlags;
    public final int defaultFlags;


    public RoomRestrictionsLambda3(String roomName, Function0 onDone, Function1 onValueChange, RoomRestrictionsViewModel viewModel, int changedFlags, int defaultFlags, int selector) {
        this.selector = selector;
        this.roomName = roomName;
        this.onDone = onDone;
        this.onValueChange = onValueChange;
        this.viewModel = viewModel;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.selector) {
            case 0:
                // The Composer and boxed int arrive as untyped arguments and are cast here, after
                // the captured values, which are passed unchanged.
                return RoomRestrictionsScreensKt.restrictionDetailsScreen(this.roomName, this.onDone, this.onValueChange, this.viewModel, this.changedFlags, this.defaultFlags, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return RoomRestrictionsScreensKt.restrictionHistoryScreen(this.roomName, this.onDone, this.onValueChange, this.viewModel, this.changedFlags, this.defaultFlags, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}

/*
 * A zero-argument callback bound to one SafetyViewModel. The selector chosen at construction
 * decides which of three static functions it calls with that view model on each invoke, and it
 * returns that function's result.
 */
package unnamed;

import biz.selvitia.app.features.safety.SafetyScreenKt;
import biz.selvitia.app.features.safety.SafetyViewModel;

import kotlin.jvm.functions.Function0;

public final class SafetyAction implements Function0 {
    /**
     * 0 calls SafetyScreenKt.readMyDevices, 1 calls readSafetyHistory, and any other value calls
     * SafetyViewModel.connectionOf.
     */
    public final int a;
    public final SafetyViewModel b;

    public SafetyAction(SafetyViewModel safetyViewModel, int i) {
        this.a = i;
        this.b = safetyViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.a;
        SafetyViewModel safetyViewModel = this.b;
        switch (i) {
            case 0:
                return SafetyScreenKt.readMyDevices(safetyViewModel);
            case 1:
                return SafetyScreenKt.readSafetyHistory(safetyViewModel);
            default:
                return SafetyViewModel.connectionOf(safetyViewModel);
        }
    }
}

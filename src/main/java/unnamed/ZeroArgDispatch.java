/*
 * Turns an integer index into a call to one of many no-argument factories, so a single class can
 * stand for many parameterless lambdas. Indexes 0 to 3 call four TriggerBasedInvalidationTracker
 * methods, and 4 and 5 call the monotonicMillis methods of ValidatedEpochCache and
 * ValidatedIdentityCache. Index 6 builds the initial wallet state, 7 to 21 call
 * XoAdminEditorScreenKt factories, 22 and 23 return the no-op callbacks of XoPageViewModel, and 24
 * onward call XoRecordsScreenKt factories. The index is fixed at construction and never validated.
 */
package unnamed;

import androidx.room.TriggerBasedInvalidationTracker;

import biz.selvitia.app.features.security.crypto.ValidatedEpochCache;
import biz.selvitia.app.features.security.crypto.ValidatedIdentityCache;
import biz.selvitia.app.features.wallet.WalletScreenKt;
import biz.selvitia.app.features.xo.XoAdminEditorScreenKt;
import biz.selvitia.app.features.xo.XoPageViewModel;
import biz.selvitia.app.features.xo.XoRecordsScreenKt;

import kotlin.jvm.functions.Function0;

public final class ZeroArgDispatch implements Function0 {
    public final int index;

    @Override
    public final Object invoke() {
        // Each index up to 28 has its own case; 29, any higher value and any negative value all
        // reach the default, which creates the records screen's scope state.
        switch (this.index) {
            case 0: {
                return TriggerBasedInvalidationTracker.b();
            }
            case 1: {
                return TriggerBasedInvalidationTracker.a();
            }
            case 2: {
                return TriggerBasedInvalidationTracker.f();
            }
            case 3: {
                return TriggerBasedInvalidationTracker.d();
            }
            case 4: {
                // Cases 4 and 5 call methods with the same name on different classes, so the two
                // indexes are not interchangeable.
                return ValidatedEpochCache.monotonicMillis();
            }
            case 5: {
                return ValidatedIdentityCache.monotonicMillis();
            }
            case 6: {
                return WalletScreenKt.initialWalletState();
            }
            case 7: {
                return XoAdminEditorScreenKt.returnUnit();
            }
            case 8: {
                return XoAdminEditorScreenKt.createTrueBooleanState();
            }
            case 9: {
                return XoAdminEditorScreenKt.createRemoveFlagState();
            }
            case 10: {
                return XoAdminEditorScreenKt.createDaysState();
            }
            case 11: {
                return XoAdminEditorScreenKt.createReasonState();
            }
            case 12: {
                return XoAdminEditorScreenKt.createRequestIdState();
            }
            case 13: {
                return XoAdminEditorScreenKt.returnUnitAction();
            }
            case 14: {
                return XoAdminEditorScreenKt.createEmptyStringState();
            }
            case 15: {
                return XoAdminEditorScreenKt.createPriceState();
            }
            case 16: {
                return XoAdminEditorScreenKt.createFalseBooleanState();
            }
            case 17: {
                return XoAdminEditorScreenKt.createAvailabilityFlagState();
            }
            case 18: {
                return XoAdminEditorScreenKt.createStartDateState();
            }
            case 19: {
                return XoAdminEditorScreenKt.createEndDateState();
            }
            case 20: {
                return XoAdminEditorScreenKt.createTargetState();
            }
            case 21: {
                return XoAdminEditorScreenKt.createScopeState();
            }
            case 22: {
                return XoPageViewModel.noopSaveCallback();
            }
            case 23: {
                return XoPageViewModel.noopRunCallback();
            }
            case 24: {
                return XoRecordsScreenKt.createStringState();
            }
            case 25: {
                return XoRecordsScreenKt.createEmptyText();
            }
            case 26: {
                return XoRecordsScreenKt.createTextState();
            }
            case 27: {
                return XoRecordsScreenKt.createDateState();
            }
            case 28: {
                return XoRecordsScreenKt.createToDateState();
            }
            default: {
                // Adding a case after 28 changes what formerly out-of-range indexes return,
                // because they currently all land here.
                return XoRecordsScreenKt.createScopeState();
            }
        }
    }

    /**
     * Callers choose the behavior by index alone, so renumbering cases changes the result of every
     * instance already created with that index.
     */
    public ZeroArgDispatch(int index) {
        this.index = index;
    }
}

/*
 * A no-argument callback that captures fourteen values when it is built and, when invoked, passes
 * them to one of two screen functions. Which function is called depends on the constructor used.
 * The first constructor sets variant 0 and stores fourteen MutableState objects for the offer form
 * action. The second sets variant 1 and stores the records-page inputs. Both variants share the
 * same fields, so the Object-typed slots hold different types per variant, and invoke casts them
 * back before the call. The called function's result is returned unchanged.
 */
package unnamed;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import biz.selvitia.app.features.admin.RoomOffersAdminScreenKt;
import biz.selvitia.app.features.xo.XoPageViewModel;
import biz.selvitia.app.features.xo.XoRecordsScreenKt;

import kotlin.jvm.functions.Function0;

public final class AdminPageLambda implements Function0 {
    /**
     * Set by the constructor and never changed. 0 routes invoke to the offer form action and every
     * other value goes to the records page. Only 0 and 1 are ever assigned.
     */
    public final int variant;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final MutableState fourthState;
    public final MutableState fifthState;
    public final MutableState sixthState;
    /**
     * Object-typed so both variants can share the slot. Variant 0 stores a MutableState here and
     * variant 1 stores the first String. The other Value slots work the same way, and invoke
     * relies on the variant to cast each one back.
     */
    public final Object firstValue;
    public final Object secondValue;
    public final Object thirdValue;
    public final Object fourthValue;
    public final MutableState seventhState;
    public final MutableState eighthState;
    public final Object fifthValue;
    public final MutableState ninthState;

    /**
     * Variant 0 keeps the fourteen states in parameter order across the State and Value fields,
     * and invoke passes them back in that same order.
     */
    public AdminPageLambda(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9, MutableState mutableState10, MutableState mutableState11, MutableState mutableState12, MutableState mutableState13, MutableState mutableState14) {
        this.variant = 0;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.thirdState = mutableState3;
        this.fourthState = mutableState4;
        this.fifthState = mutableState5;
        this.sixthState = mutableState6;
        this.firstValue = mutableState7;
        this.secondValue = mutableState8;
        this.thirdValue = mutableState9;
        this.fourthValue = mutableState10;
        this.seventhState = mutableState11;
        this.eighthState = mutableState12;
        this.fifthValue = mutableState13;
        this.ninthState = mutableState14;
    }

    /**
     * Variant 1 puts the long and int states into MutableState-typed fields, which compiles
     * because those Compose types are themselves MutableState. Storage order differs from
     * parameter order: mutableState6 lands in sixthState but comes after the two long states.
     * invoke restores the parameter order.
     */
    public AdminPageLambda(String str, gw2 scope, SnapshotStateList snapshotStateList, MutableState mutableState, XoPageViewModel xoPageViewModel, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableLongState mutableLongState, MutableLongState mutableLongState2, MutableState mutableState6, String str2, MutableIntState mutableIntState) {
        this.variant = 1;
        this.firstValue = str;
        this.secondValue = scope;
        this.thirdValue = snapshotStateList;
        this.firstState = mutableState;
        this.fourthValue = xoPageViewModel;
        this.secondState = mutableState2;
        this.thirdState = mutableState3;
        this.fourthState = mutableState4;
        this.fifthState = mutableState5;
        this.seventhState = mutableLongState;
        this.eighthState = mutableLongState2;
        this.sixthState = mutableState6;
        this.fifthValue = str2;
        this.ninthState = mutableIntState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                MutableState mutableState = this.firstState;
                MutableState mutableState2 = this.secondState;
                MutableState mutableState3 = this.thirdState;
                MutableState mutableState4 = this.fourthState;
                MutableState mutableState5 = this.fifthState;
                MutableState mutableState6 = this.sixthState;
                // These casts hold because the variant 0 constructor put a MutableState in every
                // Value slot.
                MutableState mutableState7 = (MutableState) this.firstValue;
                MutableState mutableState8 = (MutableState) this.secondValue;
                MutableState mutableState9 = (MutableState) this.thirdValue;
                MutableState mutableState10 = (MutableState) this.fourthValue;
                MutableState mutableState11 = this.seventhState;
                MutableState mutableState12 = this.eighthState;
                MutableState mutableState13 = (MutableState) this.fifthValue;
                MutableState mutableState14 = this.ninthState;
                return RoomOffersAdminScreenKt.onOfferFormAction(mutableState, mutableState2, mutableState3, mutableState4, mutableState5, mutableState6, mutableState7, mutableState8, mutableState9, mutableState10, mutableState11, mutableState12, mutableState13, mutableState14);
            default:
                // Each shared slot is cast back to the type the variant 1 constructor stored
                // there. Reading them this way after the other constructor would fail with
                // ClassCastException on the String cast.
                return XoRecordsScreenKt.access$RenderRecordsPage((String) this.firstValue, (gw2) this.secondValue, (SnapshotStateList) this.thirdValue, this.firstState, (XoPageViewModel) this.fourthValue, this.secondState, this.thirdState, this.fourthState, this.fifthState, (MutableLongState) this.seventhState, (MutableLongState) this.eighthState, this.sixthState, (String) this.fifthValue, (MutableIntState) this.ninthState);
        }
    }
}

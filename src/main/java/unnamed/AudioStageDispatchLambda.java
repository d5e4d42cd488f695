/*
 * Adapts three composable content functions to one two-argument callback that takes a Composer and
 * an int. A constructor captures the call arguments and a variant tag, and invoke later reads the
 * tag and forwards the stored values, the stored changed flags and its own two arguments to the
 * matching function, returning that function's result. Fields are shared between variants, so a
 * field's runtime type depends on which constructor built the object.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.audio.AudioStageCandidates;
import biz.selvitia.app.features.audio.AudioStageOwnerPanelKt;
import biz.selvitia.app.features.audio.AudioStageUiState;
import biz.selvitia.app.features.gifts.GiftCatalogState;
import biz.selvitia.app.features.roomsupport.RoomGiftPickerSheetKt;

import java.util.Map;
import java.util.Set;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class AudioStageDispatchLambda implements Function2 {

    public final int variant;

    public final Object firstValue;

    /**
     * Holds AudioStageCandidates for variants 0 and 1, or the Set for variant 2; invoke casts it
     * according to variant.
     */
    public final Object secondValue;

    public final Function0 action;

    public final boolean option;

    /**
     * Holds a Function3 for variants 0 and 1 and the Map for variant 2.
     */
    public final Object thirdValue;

    public final Function firstFunction;

    public final Function secondFunction;

    public final Function1 callback;

    public final int changed;

    /**
     * Expects variant 0 or 1, because any other value reaches the default branch of invoke, which
     * casts these fields to the gift picker types.
     */
    public AudioStageDispatchLambda(final AudioStageUiState audioStageUiState, final AudioStageCandidates audioStageCandidates, final boolean b, final Function3 function3, final Function3 function4, final Function2 function5, final Function1 function6, final Function0 function7, final int changed, final int variant) {
        this.variant = variant;
        this.firstValue = audioStageUiState;
        this.secondValue = audioStageCandidates;
        this.option = b;
        this.thirdValue = function3;
        this.firstFunction = function4;
        this.secondFunction = function5;
        this.callback = function6;
        this.action = function7;
        this.changed = changed;
    }

    /**
     * Always tags the object as variant 2, which invoke routes through its default branch to the
     * gift picker content.
     */
    public AudioStageDispatchLambda(final GiftCatalogState giftCatalogState, final boolean b, final Set set, final Map map, final Function0 function0, final Function0 function2, final Function0 function3, final Function1 function4, final int changed) {
        this.variant = 2;
        this.firstValue = giftCatalogState;
        this.option = b;
        this.secondValue = set;
        this.thirdValue = map;
        this.action = function0;
        this.firstFunction = function2;
        this.secondFunction = function3;
        this.callback = function4;
        this.changed = changed;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // The second argument is unboxed directly, so it must be a non-null Integer; it and the
        // Composer are passed through unchanged as the last two arguments.
        final int intValue = (Integer) o2;
        final int variant = this.variant;
        final Function secondFunction = this.secondFunction;
        final Function firstFunction = this.firstFunction;
        final Object thirdValue = this.thirdValue;
        final Object secondValue = this.secondValue;
        final Object firstValue = this.firstValue;
        switch (variant) {
            case 0:
                return AudioStageOwnerPanelKt.ownerPanelPrimary((AudioStageUiState) firstValue, (AudioStageCandidates) secondValue, this.option, (Function3) thirdValue, (Function3) firstFunction, (Function2) secondFunction, this.callback, this.action, this.changed, (Composer) o, intValue);
            case 1: {
                return AudioStageOwnerPanelKt.ownerPanelSecondary((AudioStageUiState) firstValue, (AudioStageCandidates) secondValue, this.option, (Function3) thirdValue, (Function3) firstFunction, (Function2) secondFunction, this.callback, this.action, this.changed, (Composer) o, intValue);
            }
            default:
                return RoomGiftPickerSheetKt.roomGiftPickerContent((GiftCatalogState) firstValue, this.option, (Set) secondValue, (Map) thirdValue, this.action, (Function0) firstFunction, (Function0) secondFunction, this.callback, this.changed, (Composer) o, intValue);
        }
    }
}

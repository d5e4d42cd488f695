/*
 * Captures a coroutine scope, a gift catalog service, a callback and seven mutable states, so the
 * gift studio screen can render its header or its body as a (Composer, Int) content lambda. Both
 * branches receive the same captured set. The header and the body therefore read and write the
 * same state objects, and a write made by one is seen by the other on recomposition. Type 0
 * selects the header, and any other value selects the body.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.gifts.GiftCatalogService;
import biz.selvitia.app.features.gifts.GiftStudioScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class GiftStudioLambda implements Function2 {
    public final int type;

    public final CoroutineScope scope;

    public final GiftCatalogService service;

    public final Function0 action;

    /**
     * The seven states are passed by position, so their order here must match the parameter order
     * of both render functions.
     */
    public final MutableState firstState;

    public final MutableState secondState;

    public final MutableState thirdState;

    public final MutableState fourthState;

    public final MutableState fifthState;

    public final MutableState sixthState;

    public final MutableState seventhState;

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.type) {
            case 0:
                {
                    Composer composer = (Composer) first;
                    // Unboxing throws NullPointerException if the caller passes null as the second
                    // argument.
                    int intValue = (Integer) second;
                    return GiftStudioScreenKt.renderStudioHeader(this.scope, this.service, this.action, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, this.seventhState, composer, intValue);
                }
            default:
                {
                    Composer composer = (Composer) first;
                    int intValue = (Integer) second;
                    return GiftStudioScreenKt.renderStudioBody(this.scope, this.service, this.action, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, this.seventhState, composer, intValue);
                }
        }
    }

    /**
     * type comes last and is stored unchecked. Only 0 reaches the header.
     */
    public GiftStudioLambda(CoroutineScope scope, GiftCatalogService service, Function0 action, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableState fifthState, MutableState sixthState, MutableState seventhState, int type) {
        this.type = type;
        this.scope = scope;
        this.service = service;
        this.action = action;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
    }
}

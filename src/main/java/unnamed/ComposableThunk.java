/*
 * Wraps a two-argument callback as a no-argument action: mode 0 passes it to the agency action in
 * AgencyManagementScreenKt, modes 1 to 3 to the card table's ready, redeal and next requests, and
 * every other mode to the pass request. The callback is passed through unchanged and the target's
 * result is returned.
 */
package unnamed;

import biz.selvitia.app.features.cardgames.CardGameTableKt;
import biz.selvitia.app.features.wallet.AgencyManagementScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableThunk implements Function0 {
    public final int mode;
    public final Function2 callback;

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                return AgencyManagementScreenKt.invokeAgencyAction(this.callback);
            }
            case 1: {
                return CardGameTableKt.requestReady(this.callback);
            }
            case 2: {
                return CardGameTableKt.requestRedeal(this.callback);
            }
            case 3: {
                return CardGameTableKt.requestNext(this.callback);
            }
            default: {
                return CardGameTableKt.requestPass(this.callback);
            }
        }
    }

    public ComposableThunk(Function2 function2, int mode) {
        this.mode = mode;
        this.callback = function2;
    }
}

/*
 * Holds one function, one extra value, two MutableState objects and two booleans. When invoked
 * with a Composer and a boxed Integer, it passes them to one of two targets, in an argument order
 * that depends on switching_field. Each constructor fixes the selector: the Function2 form sets 1
 * and the Function3 form sets 0.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.cardgames.CardGameSetupDialogKt;
import biz.selvitia.app.features.security.control.EncryptionDeviceSummary;
import biz.selvitia.app.features.security.ui.EncryptionSecurityContentKt;

import kotlin.Function;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class DualContentComposeLambda implements Function2 {
    public final int switching_field;
    public final Function function;
    /**
     * Holds an EncryptionDeviceSummary for selector 1 but a third MutableState for selector 0, so
     * the cast it gets in invoke depends on which constructor ran.
     */
    public final Object value;
    public final MutableState firstState;
    public final MutableState secondState;
    public final boolean firstFlag;
    public final boolean secondFlag;

    public DualContentComposeLambda(Function2 function, EncryptionDeviceSummary summary, MutableState firstState, MutableState secondState, boolean firstFlag, boolean secondFlag) {
        this.switching_field = 1;
        this.function = function;
        this.value = summary;
        this.firstState = firstState;
        this.secondState = secondState;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        switch (this.switching_field) {
            case 0: {
                // Selector 0 puts the two flags first and the value last, after both states. Any
                // selector other than 0 takes the default branch.
                return CardGameSetupDialogKt.recomposeSetupDialog(this.firstFlag, this.secondFlag, (Function3) this.function, this.firstState, this.secondState, (MutableState) this.value, (Composer) object, ((Integer) object2).intValue());
            }
            default: {
                return EncryptionSecurityContentKt.recomposeDeviceSummary((Function2) this.function, (EncryptionDeviceSummary) this.value, this.firstState, this.secondState, this.firstFlag, this.secondFlag, (Composer) object, ((Integer) object2).intValue());
            }
        }
    }

    /**
     * Sets selector 0. Here value is a MutableState, which the setup-dialog call receives as its
     * sixth argument.
     */
    public DualContentComposeLambda(boolean firstFlag, boolean secondFlag, Function3 function, MutableState firstState, MutableState secondState, MutableState value) {
        this.switching_field = 0;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.function = function;
        this.firstState = firstState;
        this.secondState = secondState;
        this.value = value;
    }
}

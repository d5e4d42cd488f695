/*
 * Composable callback that forwards its Composer and Integer arguments, with the captured view
 * model, two actions and changed value, to one of three FlashComposerScreenKt functions and
 * returns that function's result. Kind 0 and kind 1 each pick their own function, and any other
 * value picks the third.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.flashes.FlashComposerScreenKt;
import biz.selvitia.app.features.flashes.FlashViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/* Composable body taking (Composer, Integer); kind selects which one runs. */
public final class FlashComposerLambda implements Function2 {

    public final int kind;

    public final FlashViewModel viewModel;

    public final Function0 primaryAction;

    public final Function0 secondaryAction;

    /**
     * Passed unchanged to whichever function runs.
     */
    public final int changed;

    public FlashComposerLambda(FlashViewModel viewModel, Function0 primaryAction, Function0 secondaryAction, int changed, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The two arguments are cast without checks, so anything other than a Composer and an
        // Integer throws ClassCastException before a function is reached.
        switch (this.kind) {
            case 0:
                return FlashComposerScreenKt.composableLambda0(this.viewModel, this.primaryAction, this.secondaryAction, this.changed, (Composer) obj, (Integer) obj2);
            case 1:
                return FlashComposerScreenKt.composableLambda1(this.viewModel, this.primaryAction, this.secondaryAction, this.changed, (Composer) obj, (Integer) obj2);
            default:
                return FlashComposerScreenKt.composableLambda2(this.viewModel, this.primaryAction, this.secondaryAction, this.changed, (Composer) obj, (Integer) obj2);
        }
    }
}

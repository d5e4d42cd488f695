/*
 * Adapts one of four alert dialog layout functions to a two-argument lambda taking a Composer and
 * an Integer of changed flags. The constructor stores a content lambda, an actions lambda and a
 * mode. invoke unboxes the flags and forwards all of them to the layout the mode selects.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;

import biz.selvitia.app.core.ui.components.LocalizedAlertDialogKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposableLambdaSwitch implements Function2 {
    public final int mode;
    public final Function3 content;
    public final Function2 actions;

    @Override
    public final Object invoke(Object object, Object object2) {
        int mode = this.mode;
        Composer composer = (Composer) object;
        int changed = (Integer) object2;
        // Mode 0 renders the whole dialog, 1 the title, 2 the text, and any other value, negatives
        // included, the buttons.
        switch (mode) {
            case 0:
                return LocalizedAlertDialogKt.alertDialogLayout(this.content, this.actions, composer, changed);
            case 1:
                return LocalizedAlertDialogKt.alertDialogTitleLayout(this.content, this.actions, composer, changed);
            case 2:
                return LocalizedAlertDialogKt.alertDialogTextLayout(this.content, this.actions, composer, changed);
            default:
                return LocalizedAlertDialogKt.alertDialogButtonsLayout(this.content, this.actions, composer, changed);
        }
    }

    public ComposableLambdaSwitch(ComposableLambda composableLambda, Function2 function2, int mode) {
        this.mode = mode;
        this.content = composableLambda;
        this.actions = function2;
    }
}

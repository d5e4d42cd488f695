/*
 * Adapts a two-argument composable callback into one of two dialog content functions, chosen by an
 * integer tag fixed at construction. Each call unpacks the Composer and the changed-flags integer
 * and passes them to the profile-edit or status-edit content function, together with the stored
 * content lambda and both MutableState holders.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.ui.components.ProfileEditDialogKt;
import biz.selvitia.app.core.ui.components.StatusEditDialogKt;

import kotlin.jvm.functions.Function2;

public final class DialogLambda implements Function2 {
    public final int variant;

    public final Function2 content;

    public final MutableState nameState;

    public final MutableState valueState;

    public DialogLambda(Function2 function2, MutableState mutableState, MutableState mutableState2, int i) {
        this.variant = i;
        this.content = function2;
        this.nameState = mutableState;
        this.valueState = mutableState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Integer) obj2).intValue();
        // Tag 0 selects the profile-edit content. Any other value, not only 1, falls through to
        // the status-edit content.
        switch (this.variant) {
            case 0:
                return ProfileEditDialogKt.profileEditDialogContent(this.content, this.nameState, this.valueState, composer, changed);
            default:
                return StatusEditDialogKt.statusEditDialogContent(this.content, this.nameState, this.valueState, composer, changed);
        }
    }
}

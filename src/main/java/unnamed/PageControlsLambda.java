/*
 * Composable Function2 that captures an int, three booleans, two Function0 values, another int and
 * a selector. On each call it passes them unchanged, followed by the Composer and the unboxed
 * change flags, to one of four functions in two controls classes.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.ui.components.AdminPageControlsKt;
import biz.selvitia.app.core.ui.components.PagedListControlsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PageControlsLambda implements Function2 {
    /**
     * The fields are forwarded by position in declaration order. Reordering them, or the
     * constructor parameters, changes which argument each target receives.
     */
    public final int state;
    public final boolean onAction;
    public final boolean onDismiss;
    public final boolean onConfirm;
    public final Function0 maxHeightDp;
    public final Function0 maxWidthDp;
    public final int fontSizeSp;
    public final int switchingField;

    public PageControlsLambda(int state, boolean onAction, boolean onDismiss, boolean onConfirm, Function0 maxHeightDp, Function0 maxWidthDp, int fontSizeSp, int switchingField) {
        this.switchingField = switchingField;
        this.state = state;
        this.onAction = onAction;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.maxHeightDp = maxHeightDp;
        this.maxWidthDp = maxWidthDp;
        this.fontSizeSp = fontSizeSp;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Selectors 0 and 1 go to AdminPageControlsKt, 2 goes to PagedListControlsKt.a, and any
        // other value goes to PagedListControlsKt.c.
        switch (switchingField) {
            case 0:
                // The casts on the fields do nothing because the fields already have those types.
                // Only composer and changed are real casts from Object, and changed has to be a
                // non-null Integer.
                return AdminPageControlsKt.a((int) state, (boolean) onAction, (boolean) onDismiss, (boolean) onConfirm, (Function0) maxHeightDp, (Function0) maxWidthDp, (int) fontSizeSp, (Composer) composer, ((Integer) changed).intValue());
            case 1:
                return AdminPageControlsKt.b((int) state, (boolean) onAction, (boolean) onDismiss, (boolean) onConfirm, (Function0) maxHeightDp, (Function0) maxWidthDp, (int) fontSizeSp, (Composer) composer, ((Integer) changed).intValue());
            case 2:
                return PagedListControlsKt.a((int) state, (boolean) onAction, (boolean) onDismiss, (boolean) onConfirm, (Function0) maxHeightDp, (Function0) maxWidthDp, (int) fontSizeSp, (Composer) composer, ((Integer) changed).intValue());
            default:
                return PagedListControlsKt.c((int) state, (boolean) onAction, (boolean) onDismiss, (boolean) onConfirm, (Function0) maxHeightDp, (Function0) maxWidthDp, (int) fontSizeSp, (Composer) composer, ((Integer) changed).intValue());
        }
    }
}

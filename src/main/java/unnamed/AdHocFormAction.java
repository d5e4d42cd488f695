/*
 * Packages a call to one of two form handlers as a no-argument function that a UI can keep as an
 * action. The constructor captures the callback, data form, value and error maps and label, and
 * invoke passes the same five references on unchanged, so the handler sees the maps' contents as
 * they are when invoke runs, not when the action was built.
 */
package unnamed;

import androidx.compose.runtime.snapshots.SnapshotStateMap;

import biz.selvitia.app.features.admin.AdHocFormKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jivesoftware.smackx.xdata.packet.DataForm;

public final class AdHocFormAction implements Function0 {
    public final Function1 callback;
    public final DataForm form;
    public final SnapshotStateMap fieldValues;
    public final SnapshotStateMap fieldErrors;
    public final String label;
    public final int tag; // 0 for submitAction, otherwise cancelAction

    public AdHocFormAction(Function1 callback, DataForm form, SnapshotStateMap fieldValues, SnapshotStateMap fieldErrors, String label, int tag) {
        this.tag = tag;
        this.callback = callback;
        this.form = form;
        this.fieldValues = fieldValues;
        this.fieldErrors = fieldErrors;
        this.label = label;
    }

    @Override
    public final Object invoke() {
        switch (this.tag) {
            case 0:
                return AdHocFormKt.submitAction(this.callback, this.form, this.fieldValues, this.fieldErrors, this.label);
            case 1:
            // Any tag other than 0, not only 1, falls through to the cancel handler.
            default:
                return AdHocFormKt.cancelAction(this.callback, this.form, this.fieldValues, this.fieldErrors, this.label);
        }
    }
}

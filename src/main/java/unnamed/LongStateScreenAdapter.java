/*
 * Adapts one of five Compose renderers to a three-argument function. Each renderer gets the
 * MutableLongState captured at construction, ahead of the scope, composer and change flags passed
 * to invoke. The case index, fixed per instance, picks the renderer: 0 is the flash color picker,
 * 1 and 2 are the admin editor renderers, and 3 and 4 are the records renderers.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableLongState;

import biz.selvitia.app.features.flashes.FlashComposerScreenKt;
import biz.selvitia.app.features.xo.XoAdminEditorScreenKt;
import biz.selvitia.app.features.xo.XoRecordsScreenKt;

import kotlin.jvm.functions.Function3;

public final class LongStateScreenAdapter implements Function3 {
    public final int caseIndex;
    public final MutableLongState longState;

    public LongStateScreenAdapter(MutableLongState mutableLongState, int i) {
        this.caseIndex = i;
        this.longState = mutableLongState;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.caseIndex) {
            case 0:
                ContentScope contentScope = (ContentScope) obj;
                Composer composer = (Composer) obj2;
                // The third argument must be a non-null Integer. It is unboxed here, so null
                // throws NullPointerException and any other type throws ClassCastException.
                int intValue = ((Integer) obj3).intValue();
                return FlashComposerScreenKt.colorPicker(this.longState, contentScope, composer, intValue);
            case 1:
                ContentScope contentScope2 = (ContentScope) obj;
                Composer composer2 = (Composer) obj2;
                int intValue2 = ((Integer) obj3).intValue();
                return XoAdminEditorScreenKt.longValueContent(this.longState, contentScope2, composer2, intValue2);
            case 2:
                ContentScope contentScope3 = (ContentScope) obj;
                Composer composer3 = (Composer) obj2;
                int intValue3 = ((Integer) obj3).intValue();
                return XoAdminEditorScreenKt.longValueFieldContent(this.longState, contentScope3, composer3, intValue3);
            case 3:
                ContentScope contentScope4 = (ContentScope) obj;
                Composer composer4 = (Composer) obj2;
                int intValue4 = ((Integer) obj3).intValue();
                return XoRecordsScreenKt.recordsLongValueContent(this.longState, contentScope4, composer4, intValue4);
            // Reached by index 4 and by every value outside 0 to 3.
            default:
                ContentScope contentScope5 = (ContentScope) obj;
                Composer composer5 = (Composer) obj2;
                int intValue5 = ((Integer) obj3).intValue();
                return XoRecordsScreenKt.recordsLongValueFieldContent(this.longState, contentScope5, composer5, intValue5);
        }
    }
}

/*
 * Captures the arguments for one of three composable toggle rows and calls that row when invoked
 * with a Composer and an Integer. Each constructor fixes $r8$classId, and invoke switches on it to
 * pick the target. Every target receives the captured values in the same order, so the
 * constructors differ only in which parameter lands in which field.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.admin.PlatformManagersScreenKt;
import biz.selvitia.app.features.settings.sections.AccountPrivacyControlsKt;
import biz.selvitia.app.features.xo.XoPageComponentsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableLambdaWrapper3 implements Function2 {
    public final int $r8$classId;
    public final Function1 $onDeleteRequest;
    public final int $theme;
    public final int $theme2;
    public final boolean $visible;
    public final boolean $visible2;
    public final int $visible3;

    /**
     * classId 1, the managerToggleRow case, where the second int parameter i2 goes to $visible3.
     * For example, (4, true, false, f, 7, 9) calls managerToggleRow(4, 7, true, false, f, 9, ...).
     */
    public ComposableLambdaWrapper3(int i, boolean z, boolean z2, Function1 function1, int i2, int i3) {
        this.$r8$classId = 1;
        this.$theme = i;
        this.$visible = z;
        this.$visible2 = z2;
        this.$onDeleteRequest = function1;
        this.$visible3 = i2;
        this.$theme2 = i3;
    }

    /**
     * classId 0, reached through the default branch. Its parameters already arrive in call order:
     * theme, visible3, visible, visible2, callback, theme2.
     */
    public ComposableLambdaWrapper3(int i, int i2, boolean z, boolean z2, Function1 function1, int i3) {
        this.$r8$classId = 0;
        this.$theme = i;
        this.$visible3 = i2;
        this.$visible = z;
        this.$visible2 = z2;
        this.$onDeleteRequest = function1;
        this.$theme2 = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 1:
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return PlatformManagersScreenKt.managerToggleRow(this.$theme, this.$visible3, this.$visible, this.$visible2, this.$onDeleteRequest, this.$theme2, composer, intValue);
            case 2:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return XoPageComponentsKt.xoSwitch(this.$theme, this.$visible3, this.$visible, this.$visible2, this.$onDeleteRequest, this.$theme2, composer2, intValue2);
            default:
                Composer composer3 = (Composer) obj;
                int intValue3 = ((Integer) obj2).intValue();
                return AccountPrivacyControlsKt.privacyToggleRow(this.$theme, this.$visible3, this.$visible, this.$visible2, this.$onDeleteRequest, this.$theme2, composer3, intValue3);
        }
    }

    /**
     * classId 2, the xoSwitch case. The callback comes third and the second boolean fourth, yet
     * both still reach xoSwitch in the common order.
     */
    public ComposableLambdaWrapper3(int i, boolean z, Function1 function1, boolean z2, int i2, int i3) {
        this.$r8$classId = 2;
        this.$theme = i;
        this.$visible = z;
        this.$onDeleteRequest = function1;
        this.$visible2 = z2;
        this.$visible3 = i2;
        this.$theme2 = i3;
    }
}

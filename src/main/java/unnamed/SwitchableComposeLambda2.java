/*
 * Wraps a settings-style row as a two-argument composable lambda taking a Composer and an Integer
 * of changed flags. Three constructors take the same five values in different parameter orders,
 * and that order alone fixes the mode: mode 0 draws a track picker option, mode 1 an admin setting
 * row and mode 2 a privacy feature setting row. Every target receives index, title, enabled,
 * onSelect and flags in the same order, followed by the Composer and the unboxed change value.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.admin.NativeAdminScreensKt;
import biz.selvitia.app.features.featurepolicy.PrivacyFeatureAdminScreenKt;
import biz.selvitia.app.features.gameprogress.GameTrackPickerKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SwitchableComposeLambda2 implements Function2 {
    public final int mode;
    public final int index;
    public final String title;
    public final boolean enabled;
    public final Function1 onSelect;
    public final int flags;

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.mode) {
            case 0: {
                Composer composer = (Composer) p0;
                int changed = (Integer) p1;
                return GameTrackPickerKt.trackPickerOption(index, title, enabled, onSelect, flags, composer, changed);
            }
            case 1: {
                Composer composer = (Composer) p0;
                int changed = (Integer) p1;
                return NativeAdminScreensKt.adminSettingRow(index, title, enabled, onSelect, flags, composer, changed);
            }
            default: {
                Composer composer = (Composer) p0;
                int changed = (Integer) p1;
                return PrivacyFeatureAdminScreenKt.featureSettingRow(index, title, enabled, onSelect, flags, composer, changed);
            }
        }
    }

    /**
     * A leading int selects mode 2.
     */
    public SwitchableComposeLambda2(int index, String title, boolean enabled, Function1 onSelect, int flags) {
        this.mode = 2;
        this.index = index;
        this.title = title;
        this.enabled = enabled;
        this.onSelect = onSelect;
        this.flags = flags;
    }

    /**
     * String, callback, then int before boolean selects mode 1.
     */
    public SwitchableComposeLambda2(String title, Function1 onSelect, int index, boolean enabled, int flags) {
        this.mode = 1;
        this.title = title;
        this.onSelect = onSelect;
        this.index = index;
        this.enabled = enabled;
        this.flags = flags;
    }

    /**
     * String, callback, then boolean before int selects mode 0; swapping the last two arguments at
     * a call site therefore picks a different row.
     */
    public SwitchableComposeLambda2(String title, Function1 onSelect, boolean enabled, int index, int flags) {
        this.mode = 0;
        this.title = title;
        this.onSelect = onSelect;
        this.enabled = enabled;
        this.index = index;
        this.flags = flags;
    }
}

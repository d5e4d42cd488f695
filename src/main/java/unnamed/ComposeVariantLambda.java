/*
 * Captures the same six values for three different composable calls and replays them when Compose
 * invokes the lambda with a Composer and change flags. Which call runs is fixed by the constructor
 * used: the three constructors take the same types in different orders and differ only in the
 * variant they set. Every target receives the captures in one fixed order (flags, count, enabled,
 * visible, onChange, seed), whatever order the constructor took them in.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.admin.PlatformManagersScreenKt;
import biz.selvitia.app.features.settings.sections.AccountPrivacyControlsKt;
import biz.selvitia.app.features.xo.XoPageComponentsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeVariantLambda implements Function2 {
    /**
     * Set only by the constructors: 0 for the privacy lock row, 1 for the role switch, 2 for the
     * XO page; any value other than 0 or 1 reaches the XO page.
     */
    public final int variant;
    public final Function1 onChange;
    public final int flags;
    public final boolean enabled;
    public final boolean visible;
    public final int count;
    public final int seed;

    public ComposeVariantLambda(int flags, int count, boolean enabled, boolean visible,
                                Function1 onChange, int seed) {
        this.variant = 0;
        this.flags = flags;
        this.count = count;
        this.enabled = enabled;
        this.visible = visible;
        this.onChange = onChange;
        this.seed = seed;
    }

    /**
     * Variant 2: enabled comes before onChange here, and that parameter order is what tells this
     * overload apart from the variant 1 constructor below.
     */
    public ComposeVariantLambda(int flags, boolean enabled, Function1 onChange,
                                boolean visible, int count, int seed) {
        this.variant = 2;
        this.flags = flags;
        this.enabled = enabled;
        this.onChange = onChange;
        this.visible = visible;
        this.count = count;
        this.seed = seed;
    }

    public ComposeVariantLambda(int flags, boolean enabled, boolean visible,
                                Function1 onChange, int count, int seed) {
        this.variant = 1;
        this.flags = flags;
        this.enabled = enabled;
        this.visible = visible;
        this.onChange = onChange;
        this.count = count;
        this.seed = seed;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        switch (this.variant) {
            case 0: return privacyLockRow(o, o2);
            case 1: return roleSwitch(o, o2);
            default: return xoPage(o, o2);
        }
    }

    private Object privacyLockRow(Object composer, Object changed) {
        return AccountPrivacyControlsKt.recomposePrivacyLockRow(
                this.flags, this.count, this.enabled, this.visible, this.onChange, this.seed,
                (Composer) composer,
                (Integer) changed);
    }

    private Object roleSwitch(Object composer, Object changed) {
        return PlatformManagersScreenKt.recomposeRoleSwitch(
                this.flags, this.count, this.enabled, this.visible, this.onChange, this.seed,
                (Composer) composer,
                (Integer) changed);
    }

    private Object xoPage(Object composer, Object changed) {
        return XoPageComponentsKt.recomposeXoPage(
                this.flags, this.count, this.enabled, this.visible, this.onChange, this.seed,
                (Composer) composer,
                (Integer) changed);
    }
}

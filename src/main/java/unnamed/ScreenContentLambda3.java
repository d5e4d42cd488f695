/*
 * Compose row lambda storing an icon, a title, a subtitle, an enabled flag, a click callback and a
 * changed value. The two constructors differ only in parameter order and the variant they set. The
 * icon-first constructor sets variant 0, rendered by AdminToolRow. The title-first constructor
 * sets variant 1, rendered by SettingsRow. invoke passes along the Composer and Integer it
 * receives.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;

import biz.selvitia.app.features.admin.AdminQuickToolsKt;
import biz.selvitia.app.features.settings.SettingsScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda3 implements Function2
{
    public final int variant;
    public final int changed;
    public final ImageVector icon;
    public final boolean enabled;
    public final Function0 onClick;
    public final String subtitle;
    public final String title;
    
    public ScreenContentLambda3(final ImageVector icon, final String title, final String subtitle, final boolean enabled, final Function0 onClick, final int changed) {
        this.variant = 0;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changed = changed;
    }
    
    /**
     * Both constructors take the same types in a different order, so putting the icon first or the
     * title first selects which row gets rendered.
     */
    public ScreenContentLambda3(final String title, final String subtitle, final ImageVector icon, final boolean enabled, final Function0 onClick, final int changed) {
        this.variant = 1;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changed = changed;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        final int variant = this.variant;
        // Any nonzero variant renders SettingsRow. Only 0 renders AdminToolRow.
        if (variant != 0) {
            return SettingsScreenKt.SettingsRow(this.icon, this.title, this.subtitle, this.enabled, this.onClick, this.changed, (Composer)o, (Integer)o2);
        }
        else {
            return AdminQuickToolsKt.AdminToolRow(this.icon, this.title, this.subtitle, this.enabled, this.onClick, this.changed, (Composer)o, (Integer)o2);
        }
    }
}

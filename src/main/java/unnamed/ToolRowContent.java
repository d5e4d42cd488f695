/*
 * Composable slot content whose two variants share the same four captured values. The constructor
 * argument order alone picks the variant: icon first builds variant 0, an admin quick-tool row,
 * and enabled first builds variant 1, a settings row. Both pass icon, enabled, title and subtitle
 * in that order, followed by the slot scope, composer and changed flags. Any variant other than 0
 * renders the settings row.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;

import biz.selvitia.app.features.admin.AdminQuickToolsKt;
import biz.selvitia.app.features.settings.SettingsScreenKt;

import kotlin.jvm.functions.Function3;

public final class ToolRowContent implements Function3 {
    public final int variant;

    public ToolRowContent(boolean enabled, ImageVector icon, String title, String subtitle) {
        this.variant = 1;
        this.enabled = enabled;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }

    public ToolRowContent(ImageVector icon, boolean enabled, String title, String subtitle) {
        this.variant = 0;
        this.icon = icon;
        this.enabled = enabled;
        this.title = title;
        this.subtitle = subtitle;
    }

    public final boolean enabled;
    public final ImageVector icon;
    public final String subtitle;
    public final String title;

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0: {
                SlotScope scope = (SlotScope) scopeArg;
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                return AdminQuickToolsKt.toolRowContent(icon, enabled, title, subtitle, scope, composer, changed);
            }
            default: {
                SlotScope scope = (SlotScope) scopeArg;
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                return SettingsScreenKt.settingsRowContent(icon, enabled, title, subtitle, scope, composer, changed);
            }
        }
    }
}

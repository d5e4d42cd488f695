/*
 * Packs an icon, title, subtitle, enabled flag and click callback into a composable function that
 * renders either an admin quick-tool item or a settings item.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;

import biz.selvitia.app.features.admin.AdminQuickToolsKt;
import biz.selvitia.app.features.settings.SettingsScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class QuickToolItemAction implements Function2 {
    // 0 renders the admin quick tool item, otherwise the settings item.
    public final int type;
    public final ImageVector icon;
    public final String title;
    public final String subtitle;
    public final boolean enabled;
    public final Function0 onClick;
    public final int changed;

    /**
     * Icon-first argument order selects type 0, the admin quick-tool item.
     */
    public QuickToolItemAction(ImageVector imageVector, String str, String str2, boolean z, Function0 function0, int i) {
        this.type = 0;
        this.icon = imageVector;
        this.title = str;
        this.subtitle = str2;
        this.enabled = z;
        this.onClick = function0;
        this.changed = i;
    }

    /**
     * Both variants receive the title before the subtitle and the unboxed int last, whichever
     * constructor stored them; the content function's result is returned.
     */
    public final Object invoke(Object obj, Object obj2) {
        int i = this.type;
        ImageVector imageVector = this.icon;
        Function0 function0 = this.onClick;
        String str = this.subtitle;
        String str2 = this.title;
        boolean z = this.enabled;
        int i2 = this.changed;
        Composer composer = (Composer) obj;
        switch (i) {
            case 0:
                return AdminQuickToolsKt.quickToolItemContent(imageVector, str2, str, z, function0, i2, composer, ((Integer) obj2).intValue());
            default:
                return SettingsScreenKt.settingsItemContent(imageVector, str2, str, z, function0, i2, composer, ((Integer) obj2).intValue());
        }
    }

    /**
     * Strings-first argument order selects type 1, the settings item; the first string becomes the
     * title and the second the subtitle.
     */
    public QuickToolItemAction(String str, String str2, ImageVector imageVector, boolean z, Function0 function0, int i) {
        this.type = 1;
        this.icon = imageVector;
        this.title = str;
        this.subtitle = str2;
        this.enabled = z;
        this.onClick = function0;
        this.changed = i;
    }
}

/*
 * A composable callback taking a scope, a composer and changed flags, which forwards the captured
 * enabled flag to one of seven content functions chosen by variant. The scope argument is cast to
 * AudioAdminPolicyHolder for every variant, so callers must pass that type. The changed flags are
 * unboxed from Integer. Any variant outside 0 to 5, including negatives, falls to the section
 * scaffold content.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.util.media.MediaPlaybackControlsKt;
import biz.selvitia.app.features.flashes.RoomFlashScreenKt;
import biz.selvitia.app.features.login.RegistrationPolicyConsentKt;
import biz.selvitia.app.features.roomactivity.RoomQuestionsPanelKt;
import biz.selvitia.app.features.settings.sections.ChangePasswordCardKt;
import biz.selvitia.app.features.settings.sections.SettingsSectionScaffoldKt;

import kotlin.jvm.functions.Function3;

public final class SettingsSectionContent implements Function3 {
    public final boolean enabled;
    public final int variant;

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        int variant = this.variant;
        AudioAdminPolicyHolder audioAdminPolicyHolder = (AudioAdminPolicyHolder) scopeArg;
        Composer composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        // Variant 0 is the password card, 1 the player bar label, 2 the consent checkbox, 3 the
        // consent text, 4 the publish label and 5 the questions panel.
        switch (variant) {
            case 0:
                return ChangePasswordCardKt.changePasswordCardContent(this.enabled, audioAdminPolicyHolder, composer, changed);
            case 1:
                return MediaPlaybackControlsKt.PlayerBarLabel(this.enabled, audioAdminPolicyHolder, composer, changed);
            case 2:
                return RegistrationPolicyConsentKt.consentCheckbox(this.enabled, audioAdminPolicyHolder, composer, changed);
            case 3:
                return RegistrationPolicyConsentKt.consentText(this.enabled, audioAdminPolicyHolder, composer, changed);
            case 4:
                return RoomFlashScreenKt.renderPublishLabel(this.enabled, audioAdminPolicyHolder, composer, changed);
            case 5:
                return RoomQuestionsPanelKt.questionsPanelContent(this.enabled, audioAdminPolicyHolder, composer, changed);
            default:
                return SettingsSectionScaffoldKt.sectionScaffoldContent(this.enabled, audioAdminPolicyHolder, composer, changed);
        }
    }

    /**
     * Takes arguments as enabled first, then variant.
     */
    public SettingsSectionContent(boolean z, int i) {
        this.variant = i;
        this.enabled = z;
    }
}

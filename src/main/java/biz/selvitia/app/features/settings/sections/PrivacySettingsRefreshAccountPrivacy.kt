/*
 * Wraps a SettingsViewModel as a no-argument callback that calls its refreshAccountPrivacy.
 */
package biz.selvitia.app.features.settings.sections

import biz.selvitia.app.features.settings.SettingsViewModel

/** Function reference to [SettingsViewModel.refreshAccountPrivacy]. */
private class PrivacySettingsRefreshAccountPrivacy(
    private val receiver: SettingsViewModel,
) : Function0<Unit> {
    /**
     * Function0<Unit> requires this call to return Unit.
     */
    override fun invoke() = receiver.refreshAccountPrivacy()
}

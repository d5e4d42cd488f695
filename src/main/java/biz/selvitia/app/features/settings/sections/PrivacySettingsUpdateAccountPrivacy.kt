/*
 * Adapts SettingsViewModel.updateAccountPrivacy into a three-argument callback that holds a
 * reference to its view model.
 */
package biz.selvitia.app.features.settings.sections

import biz.selvitia.app.features.settings.SettingsViewModel

/** Function reference to [SettingsViewModel.updateAccountPrivacy]. */
private class PrivacySettingsUpdateAccountPrivacy(
    private val receiver: SettingsViewModel,
) : Function3<Boolean, Boolean, Boolean?, Unit> {
    /**
     * Arguments are passed through in the same order, and a null typing-indicator flag is
     * forwarded unchanged.
     */
    override fun invoke(showOnlineStatus: Boolean, shareReadReceipts: Boolean, shareTypingIndicator: Boolean?) =
        receiver.updateAccountPrivacy(showOnlineStatus, shareReadReceipts, shareTypingIndicator)
}

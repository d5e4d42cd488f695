/*
 * Saves the profile only when asked to, then saves the settings, then calls onFinished.
 */
package biz.selvitia.app.features.settings

internal suspend fun SettingsViewModel.saveAll(
    includeProfile: Boolean,
    onFinished: () -> Unit
) {
    if (includeProfile) {
        persistProfile()
    }
    persistSettings()
    onFinished()
}

/*
 * Extension on MainActivity that hands the chosen language to settingsRepository.updateLanguage,
 * suspending until it returns.
 */
package biz.selvitia.app

internal suspend fun MainActivity.applyLanguage(next: String) {
    settingsRepository.updateLanguage(next)
}

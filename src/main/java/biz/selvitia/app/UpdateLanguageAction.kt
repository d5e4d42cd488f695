/*
 * Persists a new language choice through the activity's settings repository when invoked.
 */
package biz.selvitia.app

internal class UpdateLanguageAction(
    private val activity: MainActivity,
    private val next: String,
) {
    suspend operator fun invoke() {
        activity.settingsRepository.updateLanguage(next)
    }
}

/*
 * Applies a changed UI language from emitted app settings to the application object and also saves
 * it in private shared preferences; an unchanged language, or an application that isn't
 * SelviTiaApp, leaves everything as is.
 */
package biz.selvitia.app

import biz.selvitia.app.data.local.AppSettings
import kotlinx.coroutines.flow.FlowCollector

internal class AppSettingsCollector(
    private val activity: MainActivity
) : FlowCollector<AppSettings> {
    override suspend fun emit(settings: AppSettings) {
        val syriaApp = activity.application as? SelviTiaApp ?: return
        if (syriaApp.currentUiLanguage != settings.uiLanguage) {
            syriaApp.currentUiLanguage = settings.uiLanguage
            // Cached so the language is known before settings load on next start
            activity.getSharedPreferences("app_language_cache", 0)
                .edit()
                .putString("ui_lang", settings.uiLanguage)
                .apply()
        }
    }
}

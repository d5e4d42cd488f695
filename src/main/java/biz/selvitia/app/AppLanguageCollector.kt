package biz.selvitia.app

import android.content.Context
import biz.selvitia.app.data.local.AppSettings
import kotlinx.coroutines.flow.FlowCollector

private class AppLanguageCollector(
    private val activity: MainActivity,
) : FlowCollector<AppSettings> {

    override suspend fun emit(settings: AppSettings) {
        // Null when the application is not SelviTiaApp; then nothing is updated or cached.
        val app = activity.application as? SelviTiaApp
        
        // Apply only when the language actually changed
        if (app != null && app.currentUiLanguage != settings.uiLanguage) {
            // Set before the cache write, so a repeated emission of the same language is skipped.
            app.currentUiLanguage = settings.uiLanguage
            // Cache the language in shared preferences
            activity.getSharedPreferences("app_language_cache", Context.MODE_PRIVATE)
                .edit()
                .putString("ui_lang", settings.uiLanguage)
                .apply()
        }
    }

}

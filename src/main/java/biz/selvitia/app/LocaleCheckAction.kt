/*
 * Keeps the running activity's resources in step with the stored language choice by recreating it.
 */
package biz.selvitia.app

import android.os.Build
import biz.selvitia.app.data.local.AppSettings

/**
 * Recreates the activity when its current language differs from the settings' UI language
 */
internal class LocaleCheckAction(
    private val activity: MainActivity,
    private val appSettings: AppSettings,
) {
    suspend operator fun invoke() {
        // API 24 and later expose a locale list, of which only the first entry counts; older
        // releases fall back to the single deprecated locale field.
        val currentLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            activity.resources.configuration.locales[0].language
        } else {
            @Suppress("DEPRECATION")
            activity.resources.configuration.locale.language
        }
        if (currentLocale != appSettings.uiLanguage) {
            activity.recreate()
        }
    }
}

/*
 * Declares a preferences DataStore named by SETTINGS_STORE_NAME that any Context can reach through
 * one extension property.
 */
package biz.selvitia.app.data.local

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

private const val SETTINGS_STORE_NAME = "app_settings"

internal val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(
    name = SETTINGS_STORE_NAME,
    scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
)

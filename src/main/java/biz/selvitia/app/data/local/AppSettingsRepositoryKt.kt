package biz.selvitia.app.data.local

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import unnamed.cg4
import unnamed.q11
import unnamed.qr3

private const val SETTINGS_STORE_NAME = "app_settings"

/**
 * The scope runs on Dispatchers.IO, and SupervisorJob keeps one failed child from cancelling the
 * rest.
 */
internal val Context.settingsDataStore: q11 by cg4(
    CoroutineScope(Dispatchers.IO + SupervisorJob()),
    qr3.w,
)

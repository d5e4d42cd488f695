/*
 * Builds app dependencies by direct construction, with no caching, so each call returns a new
 * instance; the XMPP manager needs a settings repository, so one from provideAppSettingsRepository
 * is passed in.
 */
package biz.selvitia.app.di

import android.content.Context

import biz.selvitia.app.core.security.AppSecurityGuard
import biz.selvitia.app.data.local.AppSettingsRepository
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.attachHandlers

/**
 * Provides application dependencies.
 */
object AppModule {
    fun provideAppSettingsRepository(context: Context): AppSettingsRepository {
        return AppSettingsRepository(context)
    }

    fun provideXmppManager(
        context: Context,
        settingsRepository: AppSettingsRepository,
        appSecurityGuard: AppSecurityGuard
    ): XmppManager {
        return XmppManager(
            context = context,
            settingsRepository = settingsRepository,
            appSecurityGuard = appSecurityGuard
        ).also {
            // Handlers are attached inside also, before returning, so callers never receive a
            // manager without them.
            it.attachHandlers()
        }
    }
}

/*
 * Resolves which account owns the contact gallery by passing the current authenticated JID and the
 * persisted auto-login flag, last username and host to GalleryAccountPolicy.owner, returning its
 * result, null included.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.data.local.AppSettings
import biz.selvitia.app.data.media.GalleryAccountPolicy

internal class ContactGalleryOwnerLookup : suspend (String?, AppSettings) -> String? {
    override suspend fun invoke(currentJid: String?, persistedSettings: AppSettings): String? = GalleryAccountPolicy.owner(
        authenticated = currentJid,
        autoLogin = persistedSettings.autoLogin,
        username = persistedSettings.lastUsername,
        host = persistedSettings.host
    )
}

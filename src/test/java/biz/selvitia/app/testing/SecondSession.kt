package biz.selvitia.app.testing

import android.content.Context
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import biz.selvitia.app.MainActivity
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.di.AppModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A second session of the app's own [XmppManager], signed in as [account] beside the activity's; on
 * another [device]'s context (its own files and preferences) the same account signs in a second time.
 */
fun AndroidComposeTestRule<*, MainActivity>.secondSession(account: LocalServer.Account, device: Context = activity.application): XmppManager {
    val manager = AppModule.provideXmppManager(device, activity.xmppManager.settingsRepository, activity.appSecurityGuard)
    keepSession(manager)
    CoroutineScope(Dispatchers.Main).launch {
        manager.connect(account.jid, account.password, LocalServer.DOMAIN, LocalServer.PORT, true)
    }
    awaitWithLooper(what = { "the session of ${account.jid} (${manager.connectionState.value})" }) {
        manager.connectionState.value == XmppManager.ConnectionState.Authenticated
    }
    return manager
}

package biz.selvitia.app.testing

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import biz.selvitia.app.MainActivity
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.di.AppModule
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * A new account with a unique name, registered in-band through the app's own [XmppManager] on the
 * main dispatcher while the looper runs (a blocking wait on the main thread would hold the work the
 * registration posts there).
 */
fun AndroidComposeTestRule<*, MainActivity>.registerFresh(prefix: String): LocalServer.Account {
    val manager = activity.xmppManager
    val account = LocalServer.Account("$prefix${UUID.randomUUID().toString().replace("-", "").take(12)}", "pass-${UUID.randomUUID()}")
    var registered: Boolean? = null
    CoroutineScope(Dispatchers.Main).launch {
        val settings = manager.settingsRepository.settingsFlow.first()
            .copy(host = LocalServer.DOMAIN, mucHost = LocalServer.MUC_HOST, port = LocalServer.PORT)
        registered = runCatching { manager.registerAccount(account.jid, account.password, settings) }.getOrDefault(false)
    }
    awaitWithLooper(what = { "registration of ${account.jid}" }) { registered != null }
    check(registered == true) { "registration refused: ${account.jid}" }
    return account
}

/** A second session of the app's own [XmppManager], signed in as [account] beside the activity's. */
fun AndroidComposeTestRule<*, MainActivity>.secondSession(account: LocalServer.Account): XmppManager {
    val manager = AppModule.provideXmppManager(activity.application, activity.xmppManager.settingsRepository, activity.appSecurityGuard)
    CoroutineScope(Dispatchers.Main).launch {
        manager.connect(account.jid, account.password, LocalServer.DOMAIN, LocalServer.PORT, true)
    }
    awaitWithLooper(what = { "the session of ${account.jid} (${manager.connectionState.value})" }) {
        manager.connectionState.value == XmppManager.ConnectionState.Authenticated
    }
    return manager
}

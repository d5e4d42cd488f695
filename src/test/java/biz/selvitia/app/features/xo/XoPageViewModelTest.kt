/*
 * Checks that a catalog load ends in the failed state with the disconnected wallet message when
 * its XoService runs on an XmppManager that no test signed in. The model gets a game, then a load;
 * the test turns Robolectric's main looper until busy clears and reads the state.
 */
package biz.selvitia.app.features.xo

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import biz.selvitia.app.R
import biz.selvitia.app.core.security.AppSecurityGuard
import biz.selvitia.app.data.local.AppSettingsRepository
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.services.XoService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XoPageViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val manager = XmppManager(context, AppSettingsRepository(context), AppSecurityGuard(context))

    @Test
    fun shopLoadWithoutSessionShowsTheDisconnectedError() {
        val model = XoPageViewModel(XoService(manager))
        model.useGame("chess")
        model.load("catalog")
        // Each try idles the main looper so that work the load posts there can run; 500 tries of
        // 10 ms bound the wait to about 5 s plus idling time.
        var tries = 0
        while (model.state.value.busy && tries++ < 500) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        val state = model.state.value
        assertFalse(state.busy)
        assertEquals(true, state.failed)
        assertEquals(R.string.wallet_error_disconnected, state.errorMessage)
        assertEquals("catalog", model.action)
    }
}

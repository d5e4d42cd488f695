package biz.selvitia.app.features.safety

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import biz.selvitia.app.core.security.AppSecurityGuard
import biz.selvitia.app.data.local.AppSettingsRepository
import biz.selvitia.app.data.xmpp.XmppManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SafetyViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val manager = XmppManager(context, AppSettingsRepository(context), AppSecurityGuard(context))

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aWriteLostWithTheConnectionBlocksFurtherWritesUntilTheAccountChanges() {
        val model = SafetyViewModel(manager)
        manager._authenticatedUserJid.value = "alice@chat.example"
        idle()

        // A read without a connection is simply reported as disconnected.
        model.read("devices", emptyMap())
        idle()
        assertEquals("disconnected", model.state.value.error)
        assertFalse(model.state.value.uncertain)

        // A write whose transport failed may still have been applied: unknown, and writes stop.
        model.save("revoke", mapOf("device" to "d1"))
        idle()
        assertEquals("unknown_result", model.state.value.error)
        assertTrue(model.state.value.uncertain)
        // A failed read does not clear the doubt, and a save is then not sent at all.
        model.read("devices", emptyMap())
        idle()
        assertEquals("disconnected", model.state.value.error)
        assertTrue(model.state.value.uncertain)
        model.save("revoke", mapOf("device" to "d2"))
        idle()
        assertEquals("disconnected", model.state.value.error)

        // Another account starts from a clean state.
        manager._authenticatedUserJid.value = "bob@chat.example"
        idle()
        assertEquals(SafetyState(), model.state.value)
    }
}

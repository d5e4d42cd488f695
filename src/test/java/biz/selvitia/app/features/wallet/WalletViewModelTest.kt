package biz.selvitia.app.features.wallet

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import biz.selvitia.app.core.security.AppSecurityGuard
import biz.selvitia.app.core.util.xmpp.WalletProduct
import biz.selvitia.app.data.local.AppSettingsRepository
import biz.selvitia.app.data.xmpp.XmppManager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The room check and the gate in front of a room-plan purchase. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WalletViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val model = WalletViewModel(XmppManager(context, AppSettingsRepository(context), AppSecurityGuard(context)), SavedStateHandle())
    private val plan = WalletProduct("pin-gold", "ذهبي", "Gold pin", 300, 30, kind = "room")

    @Test
    fun aRoomPlanIsBoughtOnlyForTheRoomTheServerLastReportedOwned() {
        model.checkRoom("not@a-room")
        assertEquals(RoomCheckStatus.INVALID, model.state.value.roomCheck)
        // Not owned: the purchase is not even tried.
        model.purchaseRoomPin("not@a-room", plan, 1)
        assertNull(model.state.value.error)

        // The server's room check is asked after the debounce; signed out it reports the session.
        model.checkRoom(" lounge ")
        assertEquals(RoomCheckStatus.CHECKING, model.state.value.roomCheck)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450))
        val end = System.currentTimeMillis() + 5_000
        while (model.state.value.roomCheck == RoomCheckStatus.CHECKING && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(RoomCheckStatus.DISCONNECTED, model.state.value.roomCheck)

        // An OWNED answer for "lounge" does not authorize a purchase for another room.
        model._state.value = model._state.value.copy(roomCheck = RoomCheckStatus.OWNED)
        model.purchaseRoomPin("hall", plan, 1)
        assertEquals(WalletError.PURCHASE_REJECTED, model.state.value.error)
    }
}

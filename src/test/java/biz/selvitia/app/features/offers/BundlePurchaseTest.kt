package biz.selvitia.app.features.offers

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BundlePurchaseTest {
    private fun offer(vararg components: BundleComponent) = BundleOffer(
        "bundle-" + "a".repeat(32), 3L,
        OfferBundleDraft("عرض", "Offer", "وصف", "Description", 500L, 0L, 4_000_000_000L, 30, 1,
            BundleAudience(), false, components.toList()),
        "alice@chat.example", "legacy", 1_700_000_000L,
    )

    @Test
    fun roomBundleNeedsAConferenceRoomOfTheAccountServerAndRoundTrips() {
        val offer = offer(BundleComponent("room", "pin", 1L, 30, 1))
        val context = "b".repeat(64)
        // A room component needs a room on conference.<account domain> and a 64-hex context.
        assertThrows(IllegalArgumentException::class.java) { offer.intent("lobby@conference.other.example", context) }
        // An empty room is not a JID at all.
        assertThrows(org.jxmpp.stringprep.XmppStringprepException::class.java) { offer.intent() }

        val purchase = offer.intent("lobby@conference.chat.example", context)
        assertEquals("op2_1700000120", purchase.requestId.substring(0, 14))
        assertEquals("500", purchase.args()["expected-price"])
        assertEquals("lobby@conference.chat.example", purchase.args()["room"])
        assertEquals(purchase, BundlePurchase.parse(purchase.json()))
    }

    @Test
    fun requestIdMustCarryTheOfferTimeAndNoRoomWithoutRoomComponent() {
        val offer = offer(BundleComponent("gift", "rose", 1L, 0, 5))
        val purchase = offer.intent()
        assertEquals(null, purchase.args()["room"])
        // A request id made for another server time is refused.
        assertThrows(IllegalArgumentException::class.java) {
            BundlePurchase(offer, "op2_1700000999_" + "c".repeat(32))
        }
        assertThrows(IllegalArgumentException::class.java) {
            offer.intent("lobby@conference.chat.example", "b".repeat(64))
        }
    }

    @Test
    fun phraseCreditIdEndsWithItsCode() {
        // A credit id is the request id, a colon, then the catalog code of the credit.
        val id = "op2_1700000120_" + "d".repeat(32) + ":phrase-gold"
        val credit = BundlePhraseCredit(id, "phrase-gold", "عبارة", "Phrase", 40, 1_800_000_000L, 1L, "available", "")
        assertEquals("phrase-gold", credit.code)
    }
}

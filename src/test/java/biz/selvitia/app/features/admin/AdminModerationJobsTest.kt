package biz.selvitia.app.features.admin

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.DistinctionIq
import biz.selvitia.app.core.util.xmpp.NativeAdminIq
import biz.selvitia.app.core.util.xmpp.XoIq
import biz.selvitia.app.features.audio.AudioAccessIq
import biz.selvitia.app.features.audio.AudioFeature
import biz.selvitia.app.features.audio.AudioStageAction
import biz.selvitia.app.features.audio.AudioStageOperation
import biz.selvitia.app.testing.LocalServer
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitShown
import biz.selvitia.app.testing.awaitText
import biz.selvitia.app.testing.freshAccount
import biz.selvitia.app.testing.navigate
import biz.selvitia.app.testing.openRoom
import biz.selvitia.app.testing.set
import biz.selvitia.app.testing.sideConnection
import biz.selvitia.app.testing.signedIn
import biz.selvitia.app.testing.shownTexts
import biz.selvitia.app.testing.shows
import biz.selvitia.app.testing.tap
import biz.selvitia.app.testing.awaitWithLooper
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.UUID
import org.jivesoftware.smack.packet.IQ
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Moderation and content admin against the local server (`stubs/prosody/start` before the tests). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class AdminModerationJobsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    private fun text(id: Int, vararg args: Any) = compose.activity.getString(id, *args)

    /** The owner bars an account from rooms, typing the account to confirm; the account then stands restricted, since today. */
    @Test fun ownerRestrictsAnAccountFromRooms() {
        val account = compose.freshAccount("rr")
        compose.signedIn(LocalServer.OWNER)
        compose.navigate("room-restriction-account/" + account.jid)
        compose.awaitShown(hasClickAction() and hasText(text(R.string.rr_restrict_action)) and isEnabled())
        // The editor's two fields: the reason, then the account that confirms it.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("spam in rooms")
        fields[1].performTextInput(account.user)
        // The button sits below the fold of the details list: the user scrolls the list up to it.
        compose.onNode(hasScrollToIndexAction()).performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, 2_000f) }
        compose.tap(hasClickAction() and hasText(text(R.string.rr_restrict_action)), "restrict")
        compose.awaitShown(hasClickAction() and hasText(text(R.string.rr_restore_action)))
        // The account's card dates the restriction today.
        compose.awaitShown(hasText(" · " + SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()), substring = true))
    }

    /** Gift studio: the owner starts a new gift, prices and saves it; the server then holds it (its sale switch shows). */
    @Test fun ownerMakesANewGift() {
        val title = "gift " + UUID.randomUUID().toString().take(8)
        compose.signedIn(LocalServer.OWNER)
        compose.navigate("gift-studio")
        val newGift = hasText(text(R.string.gift_studio_new)) and isEnabled()
        // A reload of the studio under the press drops the draft: the action is pressed until the editor opens.
        compose.awaitWithLooper(what = { "the gift editor" }) {
            compose.shows(hasSetTextAction() and hasText(text(R.string.gift_price)))
                .also { if (!it && compose.shows(newGift)) runCatching { compose.onAllNodes(newGift).onFirst().performClick() } }
        }
        compose.onNode(hasSetTextAction() and hasText(text(R.string.gift_title_ar))).performTextReplacement(title)
        compose.onNode(hasSetTextAction() and hasText(text(R.string.gift_title_en))).performTextReplacement(title)
        compose.onNode(hasSetTextAction() and hasText(text(R.string.gift_price))).performTextReplacement("30")
        compose.tap(hasText(text(R.string.save)) and isEnabled(), "save")
        // The sale switch beside this gift's own editor, not an Inactive card an earlier run left in the list.
        compose.awaitShown(hasClickAction() and hasText(text(R.string.commerce_inactive)) and hasAnySibling(hasSetTextAction() and hasText(title)))
    }

    /** Distinction products: the owner reprices a product; the products list then shows the new price. */
    @Test fun ownerRepricesADistinctionProduct() {
        val code = "badge-" + UUID.randomUUID().toString().replace("-", "").take(10)
        DistinctionIq.registerProvider()
        sideConnection(LocalServer.OWNER) {
            it.set<DistinctionIq>(DistinctionIq.setProduct(mapOf("code" to code, "title-ar" to code, "title-en" to code, "price" to "40")))
        }
        compose.signedIn(LocalServer.OWNER)
        compose.navigate("admin-distinction?section=products")
        // Pressed until the editor opens, as a reload of the list under the press drops it.
        compose.awaitWithLooper(what = { "the product editor" }) {
            compose.shows(hasSetTextAction() and hasText(text(R.string.gift_price)))
                .also { if (!it) runCatching { compose.tap(code) } }
        }
        compose.onNode(hasSetTextAction() and hasText(text(R.string.gift_price))).performTextReplacement("75")
        compose.tap(hasText(text(R.string.save)) and isEnabled(), "save")
        // This product's own card: earlier runs left other products priced 75.
        compose.awaitShown(hasText(code) and hasText(text(R.string.distinction_price, 75L)))
    }

    /**
     * Account restrictions: the owner bars an account from games and from stage microphones; in
     * its own room, whose XO it bought and whose stage it runs, the account is told so where it would
     * start a game or take a seat.
     */
    @Test fun aRestrictedAccountIsRefusedAGameStartAndAStageSeat() {
        val user = compose.freshAccount("restricted")
        NativeAdminIq.registerProvider()
        sideConnection(LocalServer.OWNER) { owner ->
            AccountRestrictionFeature.entries.forEach { feature ->
                val target = mapOf("feature" to feature.operation, "user" to user.jid)
                val rule = owner.set<NativeAdminIq>(NativeAdminIq("account-restriction", target), IQ.Type.get).accountRestrictionRule!!
                val block = mapOf("revision" to rule.revision.toString(), "blocked" to "true", "hours" to "2")
                owner.set<NativeAdminIq>(NativeAdminIq("account-restriction", target + block, mapOf("reason" to "abuse")))
            }
        }
        compose.signedIn(user)
        val room = compose.openRoom("restricted" + UUID.randomUUID().toString().replace("-", "").take(10))
        XoIq.register()
        AudioAccessIq.register()
        sideConnection(user) { side ->
            val catalog = side.set<XoIq>(XoIq("catalog"), IQ.Type.get).reply
            side.set<XoIq>(XoIq("purchase", mapOf("room" to room, "id" to UUID.randomUUID().toString(), "price" to catalog["price"], "revision" to catalog["revision"])))
            val start = AudioStageAction(AudioStageOperation.Start, 0, UUID.randomUUID().toString(), 0, "", 0)
            side.set<AudioAccessIq>(AudioAccessIq(AudioFeature.Stage, room = room, action = start))
        }
        // The stage polls its state every 5 s: the wait moves the looper's clock.
        compose.awaitWithLooper(60_000, { "the stage's listener notice among ${compose.shownTexts()}" }) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.shows(hasContentDescription(text(R.string.stage_microphone_listener_notice)))
        }
        compose.tap(hasContentDescription(text(R.string.room_games_title)) and hasClickAction(), "the room's games button")
        compose.tap(hasTestTag("room-game-tile-xo"), "the XO tile")
        compose.awaitText(text(R.string.room_game_block_account))
    }
}

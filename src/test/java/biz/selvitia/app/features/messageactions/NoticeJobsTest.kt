package biz.selvitia.app.features.messageactions

import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.NativeAdminIq
import biz.selvitia.app.testing.LocalServer
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitText
import biz.selvitia.app.testing.awaitWithLooper
import biz.selvitia.app.testing.navigate
import biz.selvitia.app.testing.shows
import biz.selvitia.app.testing.shownTexts
import biz.selvitia.app.testing.signIn
import biz.selvitia.app.testing.tap
import biz.selvitia.app.testing.freshAccount
import biz.selvitia.app.testing.set
import biz.selvitia.app.testing.sideConnection
import biz.selvitia.app.testing.signedIn
import java.util.UUID
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Notices and designed posts against the local server (`stubs/prosody/start` before the tests). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class NoticeJobsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    private fun text(id: Int) = compose.activity.getString(id)

    /** An announcement the server pushes to everyone online shows in the overlay, with its action button. */
    @Test fun serverAnnouncementShowsInTheOverlay() {
        val user = compose.freshAccount("ann")
        compose.signedIn(user)
        val text = "notice " + UUID.randomUUID().toString().take(8)
        NativeAdminIq.registerProvider()
        sideConnection(LocalServer.OWNER) { owner ->
            owner.set<NativeAdminIq>(NativeAdminIq("announce", mapOf("audience" to "all"), mapOf("body" to text, "buttons" to
                """[{"id":"b1","kind":"page","target":"wallet","label_ar":"Open $text","label_en":"Open $text","style":"violet"}]""")))
        }
        compose.awaitText(text)
        compose.awaitText("Open $text")
    }

    /** A designed post an admin sends from the chat's composer shows in the peer's chat. */
    @Test fun designedPostFromTheComposerShowsInThePeersChat() {
        val peer = compose.freshAccount("post")
        compose.signedIn(LocalServer.ADMIN)
        compose.navigate("chat/" + Uri.encode(peer.jid))
        compose.tap(hasContentDescription(text(R.string.ann_compose_post)) and hasClickAction(), "the designed-post button")
        compose.tap(text(R.string.post_template_offer))
        compose.tap(text(R.string.action_card_review))
        compose.tap(text(R.string.action_card_send))
        // A Send still enabled while the chat shows no message of the admin's lost the tap and is pressed again;
        // once a message shows, pressing an enabled Send would post it twice. The wait ends when the composer
        // has closed or the post shows as sent.
        val anyStatus = compose.activity.getString(R.string.status_label, "")
        val sent = compose.activity.getString(R.string.status_label, "sent")
        compose.awaitWithLooper(what = { "the post sent among ${compose.shownTexts()}" }) {
            if (!compose.shows(hasText(anyStatus, substring = true))) {
                runCatching { compose.onNode(hasText(text(R.string.action_card_send)) and isEnabled()).performClick() }
            }
            !compose.shows(hasText(text(R.string.action_card_send))) || compose.shows(hasText(sent))
        }

        compose.navigate("roster")
        compose.tap(hasContentDescription(text(R.string.logout)), "sign out")
        compose.signIn(peer.user, peer.password)
        compose.navigate("chat/" + Uri.encode(LocalServer.ADMIN.jid))
        compose.awaitWithLooper(what = { "the post in the peer's chat" }) {
            compose.shows(hasText(text(R.string.post_template_offer_body), substring = true))
        }
    }
}

/*
 * Drives the app through Compose UI on Robolectric against a local XMPP server. The owner signs
 * in, opens a freshly named room, opens its flash screen, adds a text flash and waits for that
 * text to show. A second account then works on its own session outside the UI: it lists the room's
 * flashes by IQ, picks the post by its unique body and marks it viewed. Back in the UI, the owner
 * opens the post's viewers, and the test waits until the viewer's name shows. The UUID suffixes
 * keep the room name and the body unique from run to run on the same server.
 */
package biz.selvitia.app.features.flashes

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomFlashIq
import biz.selvitia.app.testing.ServerPeers
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitText
import biz.selvitia.app.testing.awaitWithLooper
import biz.selvitia.app.testing.freshAccount
import biz.selvitia.app.testing.openRoom
import biz.selvitia.app.testing.set
import biz.selvitia.app.testing.shownTexts
import biz.selvitia.app.testing.shows
import biz.selvitia.app.testing.signedIn
import biz.selvitia.app.testing.tap
import java.util.UUID
import org.jivesoftware.smack.packet.IQ
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Against the local server: the room's owner posts a text flash in the room from the room's
 * flash button, another account views it, and the owner sees that viewer in the post's viewers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class RoomFlashJobTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private fun text(id: Int) = compose.activity.getString(id)

    @Test fun aRoomFlashIsPostedViewedAndItsViewerListed() {
        val owner = compose.freshAccount("rflash")
        val viewer = compose.freshAccount("viewer")
        compose.signedIn(owner)
        // The name is "rflash" followed by the first ten hex characters of a random UUID with its
        // dashes removed.
        val room = compose.openRoom("rflash" + UUID.randomUUID().toString().replace("-", "").take(10))

        compose.tap(hasContentDescription(text(R.string.room_flash_title)) and hasClickAction(), "the room's flash button")
        // The add button below is found as a sibling of this empty notice, so the notice must show
        // before that lookup.
        compose.awaitText(text(R.string.room_flash_empty))
        // The screen's add button (no label) stands beside its empty notice.
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText(text(R.string.room_flash_empty)))).onLast().performClick()
        val body = "room flash " + UUID.randomUUID().toString().take(8)
        val field = hasSetTextAction() and hasText(text(R.string.room_flash_text_placeholder))
        // The field must exist before performTextInput can reach it, so the test waits for the
        // composer to open.
        compose.awaitWithLooper(what = { "the composer" }) { compose.shows(field) }
        compose.onNode(field).performTextInput(body)
        // isEnabled in the matcher makes the tap wait until publish can be pressed with the typed
        // text.
        compose.tap(hasText(text(R.string.flash_publish)) and hasClickAction() and isEnabled(), "publish")
        // The body showing here confirms the post was published before the second account looks
        // for it.
        compose.awaitText(body)

        // The other account reads the room's flashes and views the post.
        val session = ServerPeers.signedIn(viewer)
        try {
            // The provider must be registered before the first set so that replies parse into
            // RoomFlashIq.
            RoomFlashIq.registerProvider()
            // first throws if no listed post carries this body, which fails the test.
            val post = session.set<RoomFlashIq>(RoomFlashIq.list(room), IQ.Type.get).posts.first { it.body == body }
            session.set<RoomFlashIq>(RoomFlashIq.view(room, post.id))
        } finally {
            // The finally block ends the second session even when the listing or the view fails.
            session.disconnect()
        }

        // The post's viewers button sits beside its counter.
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("1/1"))).onFirst().performClick()
        // A substring match finds the user name inside a longer label, and the message lists the
        // shown texts if the wait runs out.
        compose.awaitWithLooper(what = { "${viewer.user} among the viewers: ${compose.shownTexts()}" }) { compose.shows(hasText(viewer.user, substring = true)) }
    }
}

package biz.selvitia.app.features.games

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomServiceIq
import biz.selvitia.app.features.gamerewards.GameRewardsService
import biz.selvitia.app.testing.LocalServer
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitWithLooper
import biz.selvitia.app.testing.freshAccount
import biz.selvitia.app.testing.set
import biz.selvitia.app.testing.shows
import biz.selvitia.app.testing.sideConnection
import biz.selvitia.app.testing.signedIn
import biz.selvitia.app.testing.tap
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The games of the profile against the local server: the HTML5 games center and game progress with its rewards. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class GamesJobsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private fun text(id: Int) = compose.activity.getString(id)

    private fun openProfile() {
        compose.signedIn(compose.freshAccount("games"))
        compose.tap(text(R.string.profile_title))
    }

    /**
     * The server's games policy shows the games center on the profile; a game picked there opens in the workspace over the app,
     * and its page, asked for as the workspace's WebView client asks, comes from the game host.
     */
    @Test fun aGameOfTheGamesCenterOpensInTheWorkspace() {
        val game = GamesCatalog.games.first()
        openProfile()
        compose.tap(text(R.string.games_center_title))
        compose.tap(text(game.titleKey))
        compose.awaitWithLooper(what = { "the game's surface" }) { compose.shows(hasTestTag("games_surface")) }
        val page = GameContentLoader.load(compose.activity, game.url)
        assertEquals("the page of ${game.url}: ${page.reasonPhrase}", 200, page.statusCode)
        assertEquals("the type of ${game.url}", "text/html", page.mimeType)
    }

    /** A reward the owner defines for the first level is synced and claimed from the profile's game progress. */
    @Test fun aFirstLevelRewardIsSyncedAndClaimedFromTheProfile() {
        val title = "reward-" + UUID.randomUUID().toString().take(8)
        sideConnection(LocalServer.OWNER) { side ->
            RoomServiceIq.register(GameRewardsService.NAMESPACE)
            side.set<RoomServiceIq>(RoomServiceIq(GameRewardsService.NAMESPACE, "configure", mapOf(
                "id" to title, "track" to "global", "level" to "1", "kind" to "member", "product" to "", "days" to "30",
                "valid-days" to "0", "title-ar" to title, "title-en" to title, "active" to "true", "retroactive" to "true",
                "revision" to "0", "reason" to "test",
            )))
        }
        openProfile()
        compose.tap(text(R.string.game_rewards_open))
        compose.tap(hasText(text(R.string.game_rewards_sync)) and hasClickAction() and isEnabled(), "sync, once the rewards loaded")
        compose.tap(hasText(text(R.string.game_rewards_claim)) and hasClickAction() and isEnabled() and hasAnySibling(hasText(title)), "the claim of $title")
        compose.awaitWithLooper(what = { "the reward delivered" }) {
            compose.shows(hasText(text(R.string.game_rewards_delivered)) and hasAnySibling(hasText(title)))
        }
    }
}

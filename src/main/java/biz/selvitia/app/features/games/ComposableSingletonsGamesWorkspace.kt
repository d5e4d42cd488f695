/*
 * Holds fixed composable lambdas for the games workspace: one hands a game and a modifier to
 * GameBrowser, three draw icons with localized content descriptions, and one shows a retry label
 * in a row. Each lambda is created once when the object is initialized, so every use shares the
 * same instance.
 */
package biz.selvitia.app.features.games

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R

import unnamed.CloseIcon
import androidx.compose.foundation.layout.RowScope
import unnamed.ControlsIcon
import unnamed.HideChatIcon
import androidx.compose.material3.Icon
import androidx.compose.material3.Text

// Shared composable lambdas used by the games workspace screen.
object `ComposableSingletons$GamesWorkspaceKt` {
    /**
     * Passes both arguments through unchanged, so the caller controls the browser's size and
     * placement through the modifier.
     */
    internal val `lambda$-90859051`: @Composable (PlatformGame, Modifier) -> Unit =
        { game, modifier ->
            GameBrowser(game, modifier)
        }

    /**
     * The localized string also serves as the icon's accessibility description, and the icon is
     * fixed at 18 dp.
     */
    internal val `lambda$-1158156191`: @Composable () -> Unit =
        {
            Icon(
                HideChatIcon,
                stringResource(R.string.games_hide_chat),
                Modifier.size(18.dp)
            )
        }

    /**
     * Without a size modifier, the icon takes Icon's default size.
     */
    internal val `lambda$-640110679`: @Composable () -> Unit =
        {
            Icon(
                CloseIcon,
                stringResource(R.string.close_cd)
            )
        }

    /**
     * Fixed at 20 dp, slightly larger than the hide-chat icon.
     */
    internal val `lambda$-699526300`: @Composable () -> Unit =
        {
            Icon(
                ControlsIcon,
                stringResource(R.string.games_controls),
                Modifier.size(20.dp)
            )
        }

    /**
     * Needs a RowScope receiver, so it can only be invoked where one is supplied.
     */
    internal val `lambda$-991647064`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.retry_button))
        }
}

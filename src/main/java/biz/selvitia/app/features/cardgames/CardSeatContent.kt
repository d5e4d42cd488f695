/*
 * Composes one seat's summary for a card table from a RoomServiceRecord: a single-line name, then
 * a row with the score and a second figure. In partnership games where the viewer's own seat is
 * known, the name is prefixed with the seat's role relative to that seat. When trix is set, the
 * second figure is the number of cards left in hand. Otherwise it is the player's tricks against
 * their bid, or pending text while the bid is negative. The card-stack icon used for trix is built
 * once and kept in CardIconCache for later compositions.
 */
package biz.selvitia.app.features.cardgames

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord

import kotlin.text.toIntOrNull

import unnamed.CardIconCache
import unnamed.EmptyIcons
import unnamed.PathSegments
import unnamed.ScoreIcons
import androidx.compose.material3.Text
import unnamed.ThemeTypography
import unnamed.VectorIcon

/**
 * compact only narrows the padding; ownSeat is the viewer's seat index, and when it is null role
 * labels stay off even if partnership is true.
 */
internal class CardSeatContent(
    private val compact: Boolean,
    private val player: RoomServiceRecord,
    private val context: Context,
    private val ownSeat: Int?,
    private val partnership: Boolean,
    private val trix: Boolean
) {
    @Composable
    operator fun invoke() {
        // Bare player name from cardPlayerName, given a remembered helper that names computer
        // seats by number; it is used below with or without a role prefix.
        val readinessName = cardPlayerName(player, remember(context) { CardSeatComputerName(context) })
        val iconCD: String
        // iconCD and roleDescription always hold the same text; without partnership or a known own
        // seat both are empty and the plain name is shown.
        val roleDescription = if (ownSeat != null && partnership) {
            val seatIndex = player["index"].toIntOrNull()
            // Roles assume four seats with partners opposite: for ownSeat 1 the partner is seat 3,
            // and for ownSeat 3 it is (3 + 2) % 4 = 1. An index that does not parse gives null,
            // which matches neither test, so the seat is labelled an opponent.
            val resId = when {
                seatIndex == ownSeat -> R.string.card_game_you
                seatIndex == (ownSeat + 2) % 4 -> R.string.card_game_your_partner
                else -> R.string.card_game_opponent
            }
            iconCD = stringResource(resId)
            iconCD
        } else {
            iconCD = ""
            iconCD
        }
        // With a role, the card_game_role_name format combines the role and the player name.
        val name = if (roleDescription.isEmpty()) {
            readinessName
        } else {
            stringResource(R.string.card_game_role_name, roleDescription, readinessName)
        }
        // Compact seats use 6 by 3 dp padding instead of 10 by 6 dp.
        Column(
            modifier = Modifier.padding(
                horizontal = if (compact) 6.dp else 10.dp,
                vertical = if (compact) 3.dp else 6.dp,
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The test tag uses the raw index text, so each seat's name can be found as seat-role-
            // followed by that index.
            Text(
                text = name,
                modifier = Modifier.testTag("seat-role-${player["index"]}"),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = ThemeTypography.current().textStyle,
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                // The icon's description carries the score, so it is announced along with the
                // icon.
                VectorIcon(
                    imageVector = ScoreIcons.icon(),
                    contentDescription = stringResource(R.string.card_game_score, player.number("scores")),
                    modifier = Modifier.size(10.dp),
                )
                Text(
                    text = player.number("scores").toString(),
                    maxLines = 1,
                    style = ThemeTypography.current().textStyle,
                )
                // Description for the hand icon, chosen in the same order as the visible value
                // below. trix always wins, then a bid of 0 or more gives tricks against bid, e.g.
                // 1 trick of a bid of 3. A negative bid selects the waiting-for-bid text.
                val handCD = when {
                    trix -> stringResource(R.string.card_game_cards_remaining, player.number("hand_counts"))
                    player.number("bids") >= 0 -> stringResource(
                        R.string.card_game_trick_progress,
                        player.number("tricks"),
                        player.number("bids"),
                    )
                    else -> stringResource(R.string.card_game_waiting_bid)
                }
                val handIcon: ImageVector
                if (trix) {
                    // Built once and cached for later compositions
                    var cardStack = CardIconCache.cardStack
                    // CardIconCache.cardStack is shared by every seat, so only the first seat
                    // composed in trix mode builds the path.
                    if (cardStack == null) {
                        val builder = ImageVector.Builder(
                            name = "Filled.Style",
                            defaultWidth = 24.dp,
                            defaultHeight = 24.dp,
                            viewportWidth = 24f,
                            viewportHeight = 24f,
                            autoMirror = false,
                        )
                        // The path holds three closed subpaths, drawn as one black-filled vector
                        // on a 24 by 24 viewport.
                        val path = PathBuilder()
                        path.moveTo(2.53f, 19.65f)
                        path.lineToRelative(1.34f, 0.56f)
                        path.verticalLineToRelative(-9.03f)
                        path.lineToRelative(-2.43f, 5.86f)
                        path.curveToRelative(-0.41f, 1.02f, 0.08f, 2.19f, 1.09f, 2.61f)
                        PathSegments.add(path, 22.03f, 15.95f, 17.07f, 3.98f)
                        path.curveToRelative(-0.31f, -0.75f, -1.04f, -1.21f, -1.81f, -1.23f)
                        path.curveToRelative(-0.26f, 0.0f, -0.53f, 0.04f, -0.79f, 0.15f)
                        path.lineTo(7.1f, 5.95f)
                        path.curveToRelative(-0.75f, 0.31f, -1.21f, 1.03f, -1.23f, 1.8f)
                        path.curveToRelative(-0.01f, 0.27f, 0.04f, 0.54f, 0.15f, 0.8f)
                        path.lineToRelative(4.96f, 11.97f)
                        path.curveToRelative(0.31f, 0.76f, 1.05f, 1.22f, 1.83f, 1.23f)
                        path.curveToRelative(0.26f, 0.0f, 0.52f, -0.05f, 0.77f, -0.15f)
                        path.lineToRelative(7.36f, -3.05f)
                        path.curveToRelative(1.02f, -0.42f, 1.51f, -1.59f, 1.09f, -2.6f)
                        path.close()
                        path.moveTo(7.88f, 8.75f)
                        path.curveToRelative(-0.55f, 0.0f, -1.0f, -0.45f, -1.0f, -1.0f)
                        path.reflectiveCurveToRelative(0.45f, -1.0f, 1.0f, -1.0f)
                        path.reflectiveCurveToRelative(1.0f, 0.45f, 1.0f, 1.0f)
                        path.reflectiveCurveToRelative(-0.45f, 1.0f, -1.0f, 1.0f)
                        path.close()
                        path.moveTo(5.88f, 19.75f)
                        path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                        path.horizontalLineToRelative(1.45f)
                        path.lineToRelative(-3.45f, -8.34f)
                        path.verticalLineToRelative(6.34f)
                        path.close()
                        cardStack = builder.addPath(
                            pathData = path.nodes,
                            pathFillType = DefaultFillType,
                            name = "",
                            fill = SolidColor(Color.Black),
                            fillAlpha = 1f,
                            stroke = null,
                            strokeAlpha = 1f,
                            strokeLineWidth = 1f,
                            strokeLineCap = StrokeCap.Butt,
                            strokeLineJoin = StrokeJoin.Bevel,
                            strokeLineMiter = 1f,
                        ).build()
                        CardIconCache.cardStack = cardStack
                    }
                    handIcon = cardStack
                } else {
                    handIcon = EmptyIcons.icon()
                }
                VectorIcon(
                    imageVector = handIcon,
                    contentDescription = handCD,
                    modifier = Modifier.size(10.dp),
                )
                // Visible counterpart of handCD with the same branch order: the hand size in trix,
                // the bid-pending text while bids is negative, and otherwise tricks and bids
                // through card_game_trick_fraction, e.g. tricks 1 and bids 3.
                val value = when {
                    trix -> player.number("hand_counts").toString()
                    player.number("bids") < 0 -> stringResource(R.string.card_game_bid_pending)
                    else -> stringResource(R.string.card_game_trick_fraction, player.number("tricks"), player.number("bids"))
                }
                Text(
                    text = value,
                    maxLines = 1,
                    style = ThemeTypography.current().textStyle,
                )
            }
        }
    }
}

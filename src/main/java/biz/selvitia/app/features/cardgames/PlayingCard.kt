package biz.selvitia.app.features.cardgames

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import biz.selvitia.app.R

/**
 * A single standard playing card rendered as a themed [Surface]. Cards are
 * encoded as `0..51`: `suit = index / 13` (0 clubs, 1 diamonds, 2 hearts,
 * 3 spades), `rank = index % 13 + 2` (2..14, where 14 = Ace, 11 = Jack,
 * 12 = Queen, 13 = King). Indices outside `0..51` render nothing.
 *
 * @param index The encoded card `0..51` to render.
 * @param enabled Whether the card can be clicked; also highlights the border.
 * @param modifier Size Modifier, defaults to a 48×64 dp card.
 * @param selected Lays out rank and suit in a row with smaller text.
 * @param tag Prefix of the test tag, which is `"$tag-$index"`.
 * @param stacked Highlights the border.
 * @param onClick Fires when the card is tapped. Defaults to a no-op.
 */
@Composable
fun PlayingCard(
    index: Int,
    enabled: Boolean = false,
    modifier: Modifier = Modifier.size(width = 48.dp, height = 64.dp),
    selected: Boolean = false,
    tag: String = "playing-card",
    stacked: Boolean = false,
    onClick: () -> Unit = {},
) {
    // An out-of-range index emits no Surface at all, not even an empty card.
    if (index !in 0..51) return

    // Text sizes are divided by the font scale so the card keeps its layout.
    val fontScale = LocalDensity.current.fontScale

    // Worked example: index 38 gives suit 38 / 13 = 2 (hearts) and rank 38 % 13 + 2 = 14, the Ace
    // of hearts.
    val suitIndex = index / 13
    val rankValue = (index % 13) + 2
    val rankLabel = when (rankValue) {
        14 -> "A"
        13 -> "K"
        12 -> "Q"
        11 -> "J"
        else -> rankValue.toString()
    }
    val suitLabel = when (suitIndex) {
        0 -> "♣"
        1 -> "♦"
        2 -> "♥"
        else -> "♠"
    }
    val suitName = stringResource(
        when (suitIndex) {
            0 -> R.string.card_game_clubs
            1 -> R.string.card_game_diamonds_suit
            2 -> R.string.card_game_hearts
            else -> R.string.card_game_spades
        }
    )
    // The description combines the short rank label, such as "A", with the localized suit name
    // rather than the suit symbol.
    val contentDescription = stringResource(
        R.string.card_game_card_description,
        rankLabel,
        suitName,
    )

    // Diamonds and hearts are red; clubs and spades use the dark colour.
    val isRed = suitIndex == 1 || suitIndex == 2
    val textColor = if (isRed) Color(0xFFB22948) else Color(0xFF192D39)
    // Enabled or stacked cards get a thicker primary-coloured border.
    val borderColor = if (stacked) MaterialTheme.colorScheme.primary
                       else if (enabled) MaterialTheme.colorScheme.primary
                       else MaterialTheme.colorScheme.outlineVariant
    val borderWidth = if (stacked) 2.dp
                      else if (enabled) 2.dp
                      else 0.5.dp

    // Only enforce the minimum touch target size when the card is clickable.
    CompositionLocalProvider(
        LocalMinimumInteractiveComponentSize provides if (enabled) 48.dp else 0.dp,
    ) {
        // When enabled is false, the Surface ignores taps, so onClick only fires for enabled
        // cards.
        Surface(
            onClick = onClick,
            enabled = enabled,
            modifier = modifier
                .testTag("$tag-$index")
                .semantics { this.contentDescription = contentDescription },
            shape = MaterialTheme.shapes.small,
            color = Color(0xFFFFFCF4),
            tonalElevation = 2.dp,
            shadowElevation = 3.dp,
            border = BorderStroke(borderWidth, borderColor),
        ) {
            // Dividing by the font scale cancels system text scaling, so the card keeps one size.
            // At fontScale 1.5 the 16 sp rank becomes about 10.67 sp, which renders like 16 sp at
            // scale 1.0.
            val rankFontSize = ((if (selected) 14 else 16) / fontScale).sp
            // The condition is inverted but gives the same sizes as the rank: 14 sp when selected,
            // 16 sp otherwise.
            val suitFontSize = ((if (!selected) 16 else 14) / fontScale).sp
            val lineHeightRank = ((if (selected) 16 else 18) / fontScale).sp
            val lineHeightSuit = ((if (!selected) 18 else 16) / fontScale).sp

            // Both Text items are defined once here so the Row and Column layouts show the same
            // rank-then-suit content.
            @Composable
            fun Content() {
                Text(
                    text = rankLabel,
                    color = textColor,
                    fontSize = rankFontSize,
                    lineHeight = lineHeightRank,
                )
                Text(
                    text = suitLabel,
                    color = textColor,
                    fontSize = suitFontSize,
                    lineHeight = lineHeightSuit,
                )
            }

            val cardPadding = Modifier.padding(4.dp)
            if (selected) {
                Row(
                    modifier = cardPadding,
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(1.dp),
                ) { Content() }
            } else {
                Column(
                    modifier = cardPadding,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) { Content() }
            }
        }
    }
}

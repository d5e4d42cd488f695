/*
 * Draws one XoRecord as a card in a lazy list, picking its rows from the record's kind. The class
 * holds the list, and invoke reads the record at the given index, so the caller's item count must
 * match this list. Each kind branch reads text fields with get and numeric fields with number,
 * then formats them through roomGameStringResource and formatXoTime. Ids that contain '@' are cut
 * to the part before it for display.
 */
package biz.selvitia.app.features.xo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.XoRecord
import biz.selvitia.app.features.roomgames.roomGameStringResource

/**
 * The items list must be the same list whose size the lazy list uses for its item count, because
 * invoke indexes it directly.
 */
class XoItemContent(
    private val items: List<XoRecord>,
) {
    /**
     * The receiver becomes the first parameter, so callers invoke it as content(this, index) in an
     * item lambda.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside 0 until items.size throws here before anything is drawn.
        val item = items[index]
        ElevatedCard(
            modifier = Modifier.fillMaxWidth(),
        ) {
            Column(
                modifier = Modifier.padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(5.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // A kind other than the six handled below matches no branch, so the card shows
                // only its padding and no text.
                when (item.kind) {
                    "daily" -> {
                        // "day" is a day number; convert it to seconds for display
                        Text(formatXoTime(item.number("day") * 86400L))
                        // The last argument is the mean duration per round, using integer
                        // division. For example, duration 600 over 4 rounds gives 150, and 0
                        // rounds gives 0 instead of dividing by zero.
                        Text(
                            roomGameStringResource(
                                R.string.xo_daily,
                                item.number("rounds"),
                                item.number("purchases"),
                                item.number("revenue"),
                                if (item.number("rounds") == 0L) {
                                    0L
                                } else {
                                    item.number("duration") / item.number("rounds")
                                },
                            ),
                        )
                    }

                    "rule" -> {
                        // Keeps only the text before the first '@', so "a@b" shows "a"; without '@'
                        // the whole value shows.
                        Text(item.get("target").substringBefore('@'))
                        // Only the exact string "true" counts as allowed. Any other value,
                        // including an empty one or "TRUE", shows the blocked label.
                        Text(
                            roomGameStringResource(
                                if (item.get("allowed") == "true") {
                                    R.string.xo_allowed
                                } else {
                                    R.string.xo_blocked
                                },
                            ),
                        )
                    }

                    "audit" -> {
                        Text(item.get("actor").substringBefore('@'))
                        Text(item.get("room").substringBefore('@'))
                        // xoActionLabel turns the raw action string into the resource id passed to
                        // roomGameStringResource.
                        Text(
                            roomGameStringResource(
                                xoActionLabel(item.get("action")),
                            ),
                        )
                        Text(item.get("reason"))
                        XoAuditDetails(item.get("details"))
                        // created-at goes to formatXoTime unchanged, while the daily branch
                        // multiplies its day number by 86400 first.
                        Text(formatXoTime(item.number("created-at")))
                    }

                    "round" -> {
                        // The matchup string takes x's display name first and then o's. An o of
                        // exactly "computer" shows the localized computer label instead of a name.
                        Text(
                            roomGameStringResource(
                                R.string.xo_matchup,
                                item.get("x-name").ifBlank {
                                    // An empty or whitespace-only x-name falls back to the part of
                                    // x before the first '@'.
                                    item.get("x").substringBefore('@')
                                },
                                if (item.get("o") == "computer") {
                                    roomGameStringResource(R.string.xo_computer)
                                } else {
                                    item.get("o-name").ifBlank {
                                        item.get("o").substringBefore('@')
                                    }
                                },
                            ),
                        )
                        // xoReason maps the reason string to a resource id, while the audit branch
                        // shows its reason as raw text.
                        Text(roomGameStringResource(xoReason(item.get("reason"))))
                        // An empty winner shows no winner row. Any non-empty value shows one, even
                        // if it matches neither x nor "computer".
                        if (item.get("winner").isNotEmpty()) {
                            Text(
                                roomGameStringResource(
                                    R.string.xo_winner,
                                    when (item.get("winner")) {
                                        "computer" -> roomGameStringResource(R.string.xo_computer)
                                        // Only a winner equal to x shows x's name; every other value
                                        // shows o's name, each with the matchup row's fallback.
                                        item.get("x") -> item.get("x-name").ifBlank {
                                            item.get("x").substringBefore('@')
                                        }
                                        else -> item.get("o-name").ifBlank {
                                            item.get("o").substringBefore('@')
                                        }
                                    },
                                ),
                            )
                        }
                        // The round length is ended_at minus started_at, clamped at zero. For
                        // example, started 130 and ended 100 shows 0 rather than -30, and started
                        // 100 and ended 160 shows 60.
                        Text(
                            roomGameStringResource(
                                R.string.xo_round_details,
                                (item.number("ended_at") - item.number("started_at"))
                                    .coerceAtLeast(0L),
                                formatXoTime(item.number("started_at")),
                            ),
                        )
                        Text(item.get("room").substringBefore('@'))
                    }

                    "score" -> {
                        // A blank name falls back to the part of player before the first '@'.
                        Text(
                            item.get("name").ifBlank { item.get("player").substringBefore('@') },
                            style = MaterialTheme.typography.titleMedium,
                        )
                        // The four numbers fill the xo_score format in the order wins, losses,
                        // draws, points, so the string resource's placeholders must follow that
                        // order.
                        Text(
                            roomGameStringResource(
                                R.string.xo_score,
                                item.number("wins"),
                                item.number("losses"),
                                item.number("draws"),
                                item.number("points"),
                            ),
                        )
                    }

                    "purchase" -> {
                        // The room and buyer rows show only the part before '@', or the whole
                        // value when there is no '@'.
                        Text(item.get("room").substringBefore('@'))
                        Text(item.get("buyer").substringBefore('@'))
                        // The price is passed as a raw number, and created-at goes through
                        // formatXoTime the same way as in the audit branch.
                        Text(
                            roomGameStringResource(
                                R.string.xo_purchase_row,
                                item.number("price"),
                                formatXoTime(item.number("created-at")),
                            ),
                        )
                    }
                }
            }
        }
    }
}

/**
 * The audit record's details line; a blank value shows no row.
 */
@Composable
fun XoAuditDetails(details: String) {
    // isNotBlank also hides details made only of whitespace, not just empty ones.
    if (details.isNotBlank()) Text(details, style = MaterialTheme.typography.bodySmall)
}

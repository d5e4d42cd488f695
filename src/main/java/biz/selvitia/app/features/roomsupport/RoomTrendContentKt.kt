/*
 * Shows a monthly ranking of rooms by support inside a Scaffold. The rooms come from state.result,
 * in the order that list gives them. RoomTrendContent pairs each room with its 1-based position
 * and can cut the list to the top three with a saved chip selection. It then lays out a header,
 * the chips, any error, a loading spinner, an empty row, one RoomTrendCard per room and, outside
 * the previous-month view, a load-more button. Each card fades and slides in once per room jid,
 * and its gradient and labels depend on its rank.
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.os.ConfigurationCompat
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.SupportEntry
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun RoomTrendContent(
    state: RoomSupportUiState,
    onRefresh: () -> Unit,
    onOpenRoom: (String) -> Unit,
    onToggle: () -> Unit,
    supporterName: @Composable (String, String) -> String,
    previous: Boolean = false,
    onLoadMore: () -> Unit = {},
) {
    // rememberSaveable keeps the chip choice across configuration changes and saved-state restore,
    // but it lives only in this composable and is never reported to state.
    var topThreeOnly by rememberSaveable { mutableStateOf(false) }
    // A null result is treated like an empty ranking, so the empty-state row can appear before any
    // data has arrived.
    val rooms = state.result?.rooms ?: emptyList()
    // Pairs of (1-based rank, entry), optionally limited to the top three
    val list = remember(rooms, topThreeOnly) {
        // The rank is taken from the index before filtering, so the top-three filter keeps the
        // original numbers. For example, five rooms get ranks 1 to 5, and the filter keeps the
        // pairs ranked 1, 2 and 3.
        rooms.mapIndexed { index, entry -> (index + 1) to entry }
            .filter { !topThreeOnly || it.first <= 3 }
    }
    // The first configured locale is used for the month name. If the locale list yields null, the
    // JVM default locale is used instead.
    val locale = ConfigurationCompat.getLocales(LocalConfiguration.current)[0] ?: Locale.getDefault()
    // monthStart is in seconds
    val monthText = remember(state.result?.monthStart, locale) {
        // LLLL is the standalone full month name. Formatting in UTC keeps a month start at 00:00
        // UTC from showing as the previous month on devices in zones behind UTC.
        SimpleDateFormat("LLLL yyyy", locale).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date((state.result?.monthStart ?: (System.currentTimeMillis() / 1000)) * 1000))
    }
    // The Scaffold's inner padding goes to the LazyColumn so the first items are not drawn under
    // the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        stringResource(
                            if (previous) R.string.room_support_previous_trend else R.string.room_support_trend,
                        ),
                        fontWeight = FontWeight.Bold,
                    )
                },
                navigationIcon = {
                    IconButton(
                        onClick = onRefresh,
                    ) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    IconButton(
                        onClick = onToggle,
                        enabled = !state.loading,
                    ) {
                        // The button around this icon is disabled while state.loading is true, so
                        // onToggle cannot fire again until loading ends.
                        Icon(Icons.Filled.Refresh, contentDescription = null)
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The title and explanation strings switch on previous, so the same screen serves both
            // the current and the previous month.
            item {
                Text(monthText, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                Text(
                    stringResource(
                        if (previous) R.string.room_support_previous_month_explanation else R.string.trend_month_explanation,
                    ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // The chips only write the local topThreeOnly flag. The remembered list is keyed on
            // that flag, so it is recomputed on the next composition.
            item {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    FilterChip(
                        selected = !topThreeOnly,
                        onClick = { topThreeOnly = false },
                        label = { Text("") },
                    )
                    FilterChip(
                        selected = topThreeOnly,
                        onClick = { topThreeOnly = true },
                        label = { Text("") },
                    )
                }
            }
            // An error adds its own row but does not hide the entries, so a ranking loaded earlier
            // stays visible below the message.
            state.error?.let {
                item {
                    SupportError(it)
                }
            }
            // The spinner is added above the list rather than replacing it, so existing cards stay
            // on screen during a reload.
            if (state.loading) {
                item {
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator()
                    }
                }
            }
            // The empty row appears only when nothing else explains an empty list: no loading is
            // in progress and no error is shown.
            if (list.isEmpty() && !state.loading && state.error == null) {
                item {
                    Text("")
                }
            }
            // Items are keyed by jid, so each jid must be unique within rooms, because LazyColumn
            // rejects duplicate keys. Stable keys let animateItem move cards when the filter
            // changes, and they tie each card's remembered animation to its room.
            items(
                items = list,
                key = { it.second.jid },
            ) { (rank, entry) ->
                RoomTrendCard(
                    entry = entry,
                    rank = rank,
                    supporterName = supporterName,
                    modifier = Modifier.animateItem(),
                    onOpenRoom = { onOpenRoom(entry.jid) },
                )
            }
            // Load more is offered only for the current month. The previous-month view ends after
            // the last card.
            if (!previous) {
                item {
                    Button(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = onLoadMore,
                    ) {
                        Text("")
                    }
                }
            }
        }
    }
}

@Composable
private fun RoomTrendCard(
    entry: SupportEntry,
    rank: Int,
    supporterName: @Composable (String, String) -> String,
    modifier: Modifier = Modifier,
    onOpenRoom: () -> Unit,
) {
    // The Animatable is keyed on jid, so a slot reused for a different room starts again from 0.
    // The LaunchedEffect with the same key runs the 280 ms animation once per jid while the card
    // stays composed.
    val arrival = remember(entry.jid) { Animatable(0f) }
    LaunchedEffect(entry.jid) {
        arrival.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 280),
        )
    }
    Card(
        onClick = onOpenRoom,
        modifier = modifier
            .fillMaxWidth()
            .graphicsLayer {
                // The value is read inside the graphicsLayer block, so each animation frame
                // updates only the layer and does not recompose the card.
                alpha = arrival.value
                // At 0 the card is invisible and shifted 18 px down, at 0.5 it is half transparent
                // and 9 px down, and at 1 it is opaque and in place.
                translationY = (1f - arrival.value) * 18f
            },
        shape = RoundedCornerShape(20.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.linearGradient(
                        listOf(
                            when (rank) {
                                // Ranks 1, 2 and 3 each get their own gradient start color, and
                                // every lower rank shares one. The second when chooses the end
                                // colors the same way.
                                1 -> Color(0xFFB84B00)
                                2 -> Color(0xFF1261C0)
                                3 -> Color(0xFFBD226C)
                                else -> Color(0xFF007F73)
                            },
                            when (rank) {
                                1 -> Color(0xFF8631A8)
                                2 -> Color(0xFF3736A8)
                                3 -> Color(0xFF802FC2)
                                else -> Color(0xFF196399)
                            },
                        )
                    )
                )
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Surface(
                    shape = RoundedCornerShape(16.dp),
                    color = Color.White.copy(alpha = 0.17f),
                ) {
                    Column(
                        modifier = Modifier.padding(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Only the top three get the trophy icon above the rank number. Lower
                        // ranks show the number alone.
                        if (rank <= 3) {
                            Icon(
                                imageVector = Icons.Filled.EmojiEvents,
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = Color(0xFFFFDE77),
                            )
                        }
                        Text(
                            text = rank.toString(),
                            color = Color.White,
                            fontWeight = FontWeight.ExtraBold,
                            style = MaterialTheme.typography.titleLarge,
                        )
                    }
                }
                Column(
                    modifier = Modifier.weight(1f),
                ) {
                    // The else branch stands for rank 3 only, because this block runs just for
                    // ranks up to 3 and ranks start at 1.
                    if (rank <= 3) {
                        Text(
                            text = stringResource(
                                when (rank) {
                                    1 -> R.string.trend_first
                                    2 -> R.string.trend_second
                                    else -> R.string.trend_third
                                }
                            ),
                            color = Color.White.copy(alpha = 0.85f),
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                    // Only the part of the jid before '@' is shown. A jid without '@' is shown in
                    // full, since substringBefore then returns the whole string.
                    Text(
                        text = entry.jid.substringBefore('@'),
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleLarge,
                    )
                }
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The amount is passed as the format argument of room_support_coins.
                Text(
                    text = stringResource(R.string.room_support_coins, entry.amount),
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
                // A blank topSupporter hides this line entirely. Otherwise the supporterName
                // lambda turns the supporter and the entry's nickname into a display name, and
                // weight(1f) lets the text take the remaining width and ellipsize after two lines.
                if (entry.topSupporter.isNotBlank()) {
                    Text(
                        text = stringResource(
                            R.string.room_support_top_supporter,
                            supporterName(entry.topSupporter, entry.nickname),
                        ),
                        modifier = Modifier.weight(1f),
                        color = Color.White.copy(alpha = 0.9f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
        }
    }
}

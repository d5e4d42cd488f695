/*
 * Renders a stateless admin hub: a scaffold whose top bar holds a title and a back arrow, above an
 * adaptive grid with a full-width heading followed by five tappable tool cards. Each card is built
 * from an AdminServiceDestination carrying a title string id, a summary string id, an icon and a
 * click handler, and tapping it just invokes the caller's lambda. Navigation is left entirely to
 * the caller, so the screen keeps no state of its own and holds no other click logic.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.RateReview
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R

/**
 * Takes one callback per destination plus onBack; each runs only when its card or the back arrow
 * is tapped, and nothing here checks or sequences them.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RoomCommerceAdminScreen(
    onBack: () -> Unit,
    onInvites: () -> Unit,
    onOffers: () -> Unit,
    onSuggested: () -> Unit,
    onDistinction: () -> Unit,
    onDistinctionPhrase: () -> Unit,
) {
    // The padding the scaffold hands to its content is applied to the grid's modifier, which keeps
    // the first row from being drawn under the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(R.string.admin_panel_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The back icon gets a spoken label from resources because, unlike the
                        // cards, it has no visible text beside it.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.action_back)
                        )
                    }
                },
            )
        },
    ) { padding ->
        LazyVerticalGrid(
            columns = GridCells.Adaptive(minSize = 165.dp),
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(all = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // maxLineSpan makes the heading fill a whole row however many columns fit. On a
            // 400dp-wide screen, 368dp remains after the 16dp content padding on each side. That
            // fits two 165dp columns plus the 12dp gap (342dp) but not three (519dp), so the
            // heading sits above two-card rows.
            item(span = { GridItemSpan(maxLineSpan) }) {
                // The heading is a separate grid item, not a card, so it has no click handler.
                Text(
                    text = stringResource(R.string.admin_panel_direct_tools_title),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                )
            }
            // The list's order is the display order, and items are keyed by position. Two cards
            // share the Star icon and are told apart only by their text.
            items(
                listOf(
                    AdminServiceDestination(R.string.suggested_admin_title, R.string.room_commerce_suggestion_admin_summary, Icons.Default.Star, onSuggested),
                    AdminServiceDestination(R.string.room_invites_admin_title, R.string.room_invites_admin_summary, Icons.Default.Campaign, onInvites),
                    AdminServiceDestination(R.string.room_offers_admin_title, R.string.room_offers_admin_summary, Icons.Default.LocalOffer, onOffers),
                    AdminServiceDestination(
                        R.string.distinction_admin_title,
                        R.string.distinction_admin_summary,
                        Icons.Default.Star,
                        onDistinction
                    ),
                    AdminServiceDestination(
                        R.string.distinction_phrase_admin_title,
                        R.string.distinction_phrase_admin_summary,
                        Icons.Default.RateReview,
                        onDistinctionPhrase
                    ),
                )
            ) { destination ->
                Card(
                    onClick = destination.onClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(min = 150.dp),
                ) {
                    // The padding sits inside the card, so the whole padded area stays clickable.
                    Column(
                        modifier = Modifier.padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The description is null because the title just below is what names the
                        // card; the icon is decorative.
                        Icon(
                            imageVector = destination.icon,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.primary,
                        )
                        // Titles and summaries are stored as resource ids and resolved here at
                        // composition, so they follow the current locale.
                        Text(
                            text = stringResource(destination.title),
                            style = MaterialTheme.typography.titleSmall,
                            fontWeight = FontWeight.Bold,
                        )
                        // The summary uses the smaller body style, under the bold title.
                        Text(
                            text = stringResource(destination.summary),
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
        }
    }
}

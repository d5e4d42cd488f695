/*
 * Builds a read-only admin overview for room support as lazy list entries, with one intro line
 * followed by two full-width elevated cards. The public builder runs inside a lazy list's content
 * lambda and emits the entries in call order. The two private card bodies are composables that use
 * the same padding and spacing. All text comes from string resources, so it follows the device
 * locale.
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R

/**
 * This is a LazyListScope builder, not a composable, so it must be called from a LazyColumn or
 * LazyRow content block. Each item call adds one separately composed entry, and the order of the
 * calls is the order on screen.
 */
fun LazyListScope.adminScreenBody() {
    item { adminOverviewTitle() }
    item {
        ElevatedCard(modifier = Modifier.fillMaxWidth()) {
            howItWorksContent()
        }
    }
    item {
        ElevatedCard(modifier = Modifier.fillMaxWidth()) {
            giftStudioAdminContent()
        }
    }
}

@Composable
private fun adminOverviewTitle() {
    Text(
        text = stringResource(R.string.room_support_admin_overview),
        style = MaterialTheme.typography.bodyLarge,
    )
}

@Composable
private fun howItWorksContent() = Column(
    modifier = Modifier.padding(all = 20.dp),
    horizontalAlignment = Alignment.Start,
    verticalArrangement = Arrangement.spacedBy(8.dp),
) {
    Text(
        text = stringResource(R.string.support_program_how_it_works),
        style = MaterialTheme.typography.titleMedium,
    )
    Text(text = stringResource(R.string.support_program_lifecycle))
    // The bodySmall style makes the wallet separation note read as a footnote under the lifecycle
    // text.
    Text(
        text = stringResource(R.string.support_program_wallet_separation),
        style = MaterialTheme.typography.bodySmall,
    )
}

@Composable
private fun giftStudioAdminContent() = Column(
    modifier = Modifier.padding(all = 20.dp),
    horizontalAlignment = Alignment.Start,
    verticalArrangement = Arrangement.spacedBy(8.dp),
) {
    Text(
        text = stringResource(R.string.gift_studio_title),
        style = MaterialTheme.typography.titleMedium,
    )
    Text(
        text = stringResource(R.string.gift_studio_admin_hint),
    )
}

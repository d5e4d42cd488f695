/*
 * A Compose screen for room support administration. It builds its section list as pairs of a route
 * key and a title resource, with four sections always present and two more when showOwnerTools is
 * set. The list starts with the items that adminScreenBody adds, then one full-width button per
 * section; each button hands its key to onOpenManualHistory. Owners also get a gift studio button
 * that calls onOpenMediaRegistry. The screen holds no state; which buttons appear depends only on
 * showOwnerTools.
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R

/**
 * Room support administration: the overview cards, then one button per admin section (each opens
 * room-support-admin/{section}). Grants, settling and the gift studio are owner tools.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RoomSupportAdminScreen(
    onBack: () -> Unit,
    onOpenManualHistory: (String) -> Unit,
    showOwnerTools: Boolean,
    onOpenMediaRegistry: () -> Unit,
) {
    // Rebuilt on every composition. Order is kept: with showOwnerTools false there are four
    // buttons (applications to settlements); with it true, grant and settle follow, six buttons in
    // all, and the gift studio button comes after them.
    val sections = buildList {
        add("applications" to R.string.room_support_applications_title)
        add("income" to R.string.room_support_income_title)
        add("cases" to R.string.room_support_cases_title)
        add("settlements" to R.string.room_support_settlements_title)
        if (showOwnerTools) {
            add("grant" to R.string.room_support_exception_title)
            add("settle" to R.string.room_support_settle_title)
        }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.room_support_admin_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The back icon has no content description.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A LazyListScope extension, so its items come before the section buttons.
            adminScreenBody()
            // Each pair is destructured; the key goes to onOpenManualHistory, for example "income"
            // for the income section.
            items(sections) { (section, title) ->
                OutlinedButton(onClick = { onOpenManualHistory(section) }, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(title))
                }
            }
            if (showOwnerTools) {
                // Not one of the section pairs, so it uses its own callback rather than a route
                // key.
                item {
                    OutlinedButton(onClick = onOpenMediaRegistry, modifier = Modifier.fillMaxWidth()) {
                        Text(stringResource(R.string.gift_studio_title))
                    }
                }
            }
        }
    }
}

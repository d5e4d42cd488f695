/*
 * Shows a scrolling list of device records taken from SafetyViewModel's state. On first
 * composition it asks the view model for a "devices" read with an empty parameter map. It then
 * keeps only the records whose kind is "device" and draws one card for each. A progress bar and an
 * error line sit above the cards while the state reports busy or a non-blank error. Each card
 * shows a label, with a fallback text when it is blank, then the OS when present, then the first
 * and last seen times as formatted by seenDate.
 */
package biz.selvitia.app.features.safety

import android.text.format.DateFormat
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import biz.selvitia.app.R

/** The signed-in account's own devices, as the safety service lists them ("devices" read). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MySafetyDevicesScreen(onBack: () -> Unit, viewModel: SafetyViewModel = hiltViewModel()) {
    val state by viewModel.state.collectAsState()
    // The effect is keyed on the view model, so the read starts once per view-model instance when
    // the screen enters composition. Recomposition does not repeat it.
    LaunchedEffect(viewModel) { viewModel.read("devices", emptyMap()) }
    // This is recomputed from the latest reply on every recomposition. Records of any other kind
    // are dropped, so an empty or unrelated reply leaves only the privacy notice, plus any
    // progress or error line.
    val devices = state.reply.records.filter { it.kind == "device" }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.safety_my_devices)) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            if (state.busy) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            item { Text(stringResource(R.string.safety_privacy_notice), style = MaterialTheme.typography.bodySmall) }
            if (state.error.isNotBlank()) {
                item { Text(state.error, color = MaterialTheme.colorScheme.error) }
            }
            // Lazy list keys must be unique, so two records sharing a device_id would make
            // LazyColumn throw. The key also keeps each card tied to its device when the list
            // order changes.
            items(devices, key = { it["device_id"] }) { device ->
                ElevatedCard(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // A blank label falls back to the unknown text, and the OS line is left
                        // out entirely when it is blank.
                        Text(
                            device["label"].ifBlank { stringResource(R.string.safety_unknown) },
                            style = MaterialTheme.typography.titleMedium,
                        )
                        if (device["os"].isNotBlank()) Text(device["os"])
                        // seenDate multiplies epoch seconds by 1000 because DateFormat takes
                        // milliseconds, and it formats in the device's default time zone. For
                        // example, 90 seconds becomes 90000 ms, while zero or a negative value
                        // shows "-".
                        Text(
                            stringResource(
                                R.string.safety_seen,
                                seenDate(device.number("first_seen")),
                                seenDate(device.number("last_seen")),
                            ),
                        )
                    }
                }
            }
        }
    }
}

// The server sends epoch seconds; 0 means never.
private fun seenDate(seconds: Long): String =
    if (seconds <= 0L) "-" else DateFormat.format("yyyy-MM-dd HH:mm", seconds * 1000L).toString()

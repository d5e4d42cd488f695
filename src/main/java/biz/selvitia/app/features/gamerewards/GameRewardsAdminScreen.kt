/*
 * Shows reward definitions from a paged catalog held by the view model, and lets an admin open a
 * configuration dialog either from a built-in template or from an existing definition. Data flows
 * one way: the view model's state flow drives what is drawn, and remembered local flags pick which
 * dialog is open. The catalog loads once per view model and reloads after a save completes, and a
 * reconciled definition reopens the editor on its own. Editing stays blocked while work is pending
 * or while a save's outcome is uncertain, and a notice then offers verification.
 */
package biz.selvitia.app.features.gamerewards

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.ConfigurationCompat
import androidx.hilt.navigation.compose.hiltViewModel

import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.AdminPageBar
import biz.selvitia.app.core.ui.components.AdministrativeRecordsDialog
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.features.catalog.ServiceCatalogService
import biz.selvitia.app.features.gameprogress.AchievementBadge
import biz.selvitia.app.features.gameprogress.achievementDesigns

/** Screen for managing game reward configuration. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GameRewardsAdminScreen(id: String, onBack: () -> Unit, vm: GameRewardsViewModel = hiltViewModel(key = "game-rewards-admin:$id")) {
    // Each new state emission recomposes the screen, so every flag below is read fresh on each
    // pass.
    val state by vm.state.collectAsState()
    // Keying remember on id resets all of this dialog state when the screen is shown for a
    // different id.
    var showCreate by remember(id) { mutableStateOf(false) }
    var editing by remember(id) { mutableStateOf(false) }
    var selected by remember(id) { mutableStateOf<RoomServiceRecord?>(null) }
    var template by remember(id) { mutableStateOf<RewardTemplate?>(null) }
    // The session taken when the editor opens is kept here and passed back to vm.configure on
    // save, so the save uses the same session the dialog started with.
    var editorCatalog by remember(id) { mutableStateOf<ServiceCatalogService?>(null) }
    // Opens the config dialog unless a save is unconfirmed or work is pending
    fun openEditor(record: RoomServiceRecord?, rewardTemplate: RewardTemplate?) {
        // Template and record are set together, so opening from a template clears any earlier
        // record, and the reverse.
        if (!state.configurationUncertain && !state.busy) { selected = record; template = rewardTemplate; editorCatalog = vm.catalogSession(); editing = true }
    }
    // Keyed on the view model, so the first load runs once per instance rather than on every
    // recomposition.
    LaunchedEffect(vm) { vm.catalog() }
    // Runs only when completed changes and acts only when it becomes true. It closes the editor
    // and refetches so the list shows the saved definition.
    LaunchedEffect(state.completed) { if (state.completed) { editing = false; vm.catalog() } }
    // This bypasses openEditor, so a reconciled definition opens the editor even while busy or
    // uncertain. A null template makes the dialog edit that record.
    LaunchedEffect(state.reconciledDefinition) { state.reconciledDefinition?.let { selected = it; template = null; editorCatalog = vm.catalogSession(); editing = true } }
    // System back does the same as the toolbar arrow, leaving through onBack.
    BackHandler(onBack = onBack)
    // Offers two record kinds, keyed "audit" and "deliveries". Dismissing only hides the dialog
    // and leaves any report state in the view model.
    if (showCreate) AdministrativeRecordsDialog(
        R.string.game_rewards_manage, listOf("audit" to R.string.service_records_private_audit, "deliveries" to R.string.service_records_deliveries), state.report, state.busy, state.failed,
        { showCreate = false }, false, { kind, fields, note -> vm.report(kind, fields, note) },
    )
    if (editing) {
        // Verifying closes the editor before checking the save. If no session was captured, saving
        // does nothing.
        GameRewardConfigDialog(selected, state.busy, { editing = false }, template, editorCatalog, state.configurationUncertain, state.failed, { editing = false; vm.verifyConfiguration() }) { fields -> editorCatalog?.let { s -> vm.configure(fields, s) } }
    }
    Scaffold(topBar = {
        TopAppBar(title = { Text(stringResource(R.string.admin_rewards_title)) }, navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
        })
    }, bottomBar = { AdminPageBar(state.catalogPage, state.catalogPrevious, state.catalog.get("next").isNotBlank(), state.busy, vm::previousCatalog, vm::nextCatalog) }) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            item { Text(stringResource(R.string.game_rewards_manage), style = MaterialTheme.typography.titleLarge) }
            // Refresh reloads the current catalog and is disabled during any pending work.
            item { FilledTonalButton(onClick = { vm.catalog() }, enabled = !state.busy) { Icon(Icons.Default.Refresh, contentDescription = null) } }
            // Shown only while a save's outcome is unconfirmed. Retrying closes any open editor
            // and asks the view model to verify.
            if (state.configurationUncertain) item { ConfigurationNotice(state) { editing = false; vm.verifyConfiguration() } }
            item { FilledTonalButton(onClick = { showCreate = true }) { Text(stringResource(R.string.service_records_private_open)) } }
            item { HorizontalDivider() }
            item { Text(stringResource(R.string.admin_rewards_title), style = MaterialTheme.typography.titleMedium) }
            // LazyColumn keys must be unique across the whole list, which is why the later loops
            // prefix their keys with "definition:" and "title:".
            for (rewardTemplate in rewardTemplates) item(key = rewardTemplate.id) {
                TemplateSurface(rewardTemplate, !state.busy && !state.configurationUncertain) { openEditor(null, rewardTemplate) }
            }
            item { OutlinedButton(onClick = { openEditor(null, null) }, enabled = !state.busy && !state.configurationUncertain) { Text(stringResource(R.string.admin_rewards_add_template)) } }
            item { HorizontalDivider() }
            // Only records of kind "definition" are listed. Two records with the same id would
            // produce duplicate keys.
            for (record in state.catalog.records.filter { it.kind == "definition" }) item(key = "definition:${record.get("id")}") {
                ElevatedCard(onClick = { openEditor(record, null) }, modifier = Modifier.fillMaxWidth(), enabled = !state.busy && !state.configurationUncertain) {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // Takes the first configured locale. If it is null, the language check
                        // fails and English is used.
                        val locale = ConfigurationCompat.getLocales(LocalConfiguration.current)[0]
                        // For example, an Arabic locale reads "title-ar"; if that is blank, the
                        // card falls back to the record id.
                        val title = record.get(if (locale?.language == "ar") "title-ar" else "title-en").ifBlank { record.get("id") }
                        Text(title, style = MaterialTheme.typography.titleMedium)
                        Text(stringResource(R.string.game_rewards_level_days, record.number("level"), record.number("days")))
                        // Only the exact string "true" counts as enabled. Any other value,
                        // including a missing one, shows as draft.
                        Text(stringResource(if (record.get("active") == "true") R.string.admin_reward_enabled else R.string.admin_reward_draft))
                    }
                }
            }
            item { HorizontalDivider() }
            item { Spacer(Modifier.height(4.dp)) }
            for (design in achievementDesigns) item(key = "title:${design.id}") { AchievementBadge(design, Modifier.fillMaxWidth()) }
            // The spinner is appended to the end of the list, so it may be off screen on long
            // catalogs.
            if (state.busy) item { CircularProgressIndicator() }
            // The error text comes with its own retry button, which reloads the catalog just as
            // the top refresh does.
            if (state.failed) item {
                Text(stringResource(R.string.game_rewards_failed), color = MaterialTheme.colorScheme.error)
                FilledTonalButton(onClick = { vm.catalog() }, enabled = !state.busy) { Icon(Icons.Default.Refresh, contentDescription = null) }
            }
        }
    }
}

/**
 * The verify button is disabled while busy, so a check already under way cannot be started again.
 */
@Composable private fun ConfigurationNotice(state: GameRewardsUiState, retry: () -> Unit) = ElevatedCard(Modifier.fillMaxWidth()) {
    Column(Modifier.padding(16.dp)) {
        Text(stringResource(R.string.reward_save_uncertain))
        FilledTonalButton(retry, enabled = !state.busy) { Text(stringResource(R.string.reward_verify_configuration)) }
    }
}

/**
 * Opening a template is gated by the caller through enabled, which the screen sets from busy and
 * uncertain.
 */
@Composable private fun TemplateSurface(template: RewardTemplate, enabled: Boolean, click: () -> Unit) = ElevatedCard(onClick = click, modifier = Modifier.fillMaxWidth(), enabled = enabled) {
    ListItem(headlineContent = { Text(stringResource(template.label)) }, leadingContent = { Icon(Icons.Default.Add, contentDescription = null) })
}

/*
 * Shows either the settings hub or one open section, chosen by a saved section name. While a
 * section is open, the hub is not composed at all and back closes the section. The four section
 * screens defined here edit SettingsViewModel fields. Each of their save buttons calls
 * viewModel.save() and then closes the section. The hub lists every SettingsSection, then fixed
 * entries for mentions and about, and conditional entries for encryption and administration.
 * SettingSwitch is the labelled toggle row these sections share.
 */
package biz.selvitia.app.features.settings

import androidx.activity.compose.BackHandler
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.AlternateEmail
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.theme.SelviTiaPalettes
import biz.selvitia.app.features.settings.sections.AccountSecuritySettingsScreen
import biz.selvitia.app.features.settings.sections.PermissionSettingsScreen
import biz.selvitia.app.features.settings.sections.PrivacySettingsScreen
import biz.selvitia.app.features.settings.sections.SettingsSectionScaffold

/**
 * The settings hub (route `settings`): the [SettingsSection]s, then the entries its caller wires
 * (mentions, encryption when available, server administration for those allowed, about). A
 * section opens in place; back from a section returns to the list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    viewModel: SettingsViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToAbout: () -> Unit,
    onNavigateToMentionSettings: () -> Unit,
    onNavigateToServerAdmin: () -> Unit,
    onNavigateToEncryptionSecurity: () -> Unit,
) {
    // The enum's name is stored as a String so that rememberSaveable can save it, and the open
    // section survives configuration changes.
    var openSection by rememberSaveable { mutableStateOf<String?>(null) }
    // valueOf throws IllegalArgumentException if a saved name no longer matches any
    // SettingsSection entry.
    val section = openSection?.let { SettingsSection.valueOf(it) }
    if (section != null) {
        // Clearing openSection recomposes this function without a section, which brings the hub
        // list back.
        val closeSection = { openSection = null }
        // This handler exists only while a section is open, so back closes the section instead of
        // leaving settings.
        BackHandler(onBack = closeSection)
        // Every SettingsSection entry needs a branch here. Without one, a tapped hub row would
        // have nothing to show.
        when (section) {
            // Only the account section gets the encryption navigation, and the permissions section
            // is the only one that does not take the view model.
            SettingsSection.ACCOUNT -> AccountSecuritySettingsScreen(viewModel, closeSection, onNavigateToEncryptionSecurity)
            SettingsSection.PRIVACY -> PrivacySettingsScreen(viewModel, closeSection)
            SettingsSection.PERMISSIONS -> PermissionSettingsScreen(closeSection)
            SettingsSection.NOTIFICATIONS -> NotificationSettingsScreen(viewModel, closeSection)
            SettingsSection.CONNECTION -> ConnectionSettingsScreen(viewModel, closeSection)
            SettingsSection.APPEARANCE -> AppearanceSettingsScreen(viewModel, closeSection)
            SettingsSection.SYSTEM -> SystemSettingsScreen(viewModel, closeSection)
        }
        // Returning early means the hub below leaves composition while a section is open. Its
        // LaunchedEffect therefore runs again, refreshing the encryption entry, each time a
        // section is closed.
        return
    }
    val canOpenAdministration by viewModel.canOpenAdministration.collectAsState()
    // The encryption entry shows once the account is known to have encryption available.
    LaunchedEffect(Unit) { viewModel.refreshEncryptionEntry() }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.settings_title)) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding)) {
            // Rows follow the enum's declaration order, and a tap stores the entry's name to open
            // that section in place.
            items(SettingsSection.entries) { entry ->
                ListItem(
                    headlineContent = { Text(stringResource(entry.titleRes)) },
                    supportingContent = { Text(stringResource(entry.subtitleRes)) },
                    leadingContent = { Icon(entry.icon, contentDescription = null) },
                    modifier = Modifier.clickable { openSection = entry.name },
                )
            }
            // The mentions entry is always shown and navigates away rather than opening in place.
            item {
                ListItem(
                    headlineContent = { Text(stringResource(R.string.mentions_title)) },
                    leadingContent = { Icon(Icons.Default.AlternateEmail, contentDescription = null) },
                    modifier = Modifier.clickable(onClick = onNavigateToMentionSettings),
                )
            }
            // This is read directly from the view model on each composition, unlike
            // canOpenAdministration, which is collected from a flow.
            if (viewModel.encryptionEntryVisible) {
                item {
                    ListItem(
                        headlineContent = { Text(stringResource(R.string.encryption_security_title)) },
                        supportingContent = { Text(stringResource(R.string.encryption_security_entry_hint)) },
                        leadingContent = { Icon(Icons.Default.Lock, contentDescription = null) },
                        modifier = Modifier.clickable(onClick = onNavigateToEncryptionSecurity),
                    )
                }
            }
            // The administration entry appears only while the collected flow reports true.
            if (canOpenAdministration) {
                item {
                    ListItem(
                        headlineContent = { Text(stringResource(R.string.admin_panel_title)) },
                        leadingContent = { Icon(Icons.Default.AdminPanelSettings, contentDescription = null) },
                        modifier = Modifier.clickable(onClick = onNavigateToServerAdmin),
                    )
                }
            }
            // The about entry is always last.
            item {
                ListItem(
                    headlineContent = { Text(stringResource(R.string.about_title)) },
                    leadingContent = { Icon(Icons.Default.Info, contentDescription = null) },
                    modifier = Modifier.clickable(onClick = onNavigateToAbout),
                )
            }
        }
    }
}

/**
 * The six app-wide switches only change view-model fields until Save calls save() and closes. The
 * conversation mute switches below call updateConversationControl on each toggle.
 */
@Composable
private fun NotificationSettingsScreen(viewModel: SettingsViewModel, onBack: () -> Unit) =
    SettingsSectionScaffold(R.string.notification_settings_title, onBack, isSaving = true, onSave = { viewModel.save(); onBack() }) {
        SettingSwitch(R.string.notifications_enabled_label, viewModel.notificationsEnabled) { viewModel.notificationsEnabled = it }
        SettingSwitch(R.string.notification_sound_label, viewModel.notificationSoundEnabled) { viewModel.notificationSoundEnabled = it }
        SettingSwitch(R.string.notification_vibration_label, viewModel.notificationVibrationEnabled) { viewModel.notificationVibrationEnabled = it }
        SettingSwitch(R.string.in_app_notices_label, viewModel.inAppNoticesEnabled) { viewModel.inAppNoticesEnabled = it }
        SettingSwitch(R.string.in_app_notice_sound_label, viewModel.inAppNoticeSoundEnabled) { viewModel.inAppNoticeSoundEnabled = it }
        SettingSwitch(R.string.in_app_notice_vibration_label, viewModel.inAppNoticeVibrationEnabled) { viewModel.inAppNoticeVibrationEnabled = it }
        // Per conversation: its mutes are stored at once, apart from Save.
        val conversations by viewModel.conversationItems.collectAsState()
        val controls by viewModel.conversationControls.collectAsState()
        conversations.forEach { item ->
            val control = remember(controls, item) { viewModel.getConversationControl(item.conversationId, item.isGroupChat) }
            ListItem(headlineContent = { Text(item.title) }, supportingContent = { Text(item.subtitle) })
            // Each switch sends its new value together with the other flag unchanged. For example,
            // turning mute notifications on while muteMessages is false sends (true, false).
            SettingSwitch(R.string.mute_notifications_label, control.muteNotifications) {
                viewModel.updateConversationControl(item.conversationId, item.isGroupChat, it, control.muteMessages)
            }
            SettingSwitch(R.string.mute_messages_label, control.muteMessages) {
                viewModel.updateConversationControl(item.conversationId, item.isGroupChat, control.muteNotifications, it)
            }
        }
    }

@Composable
private fun ConnectionSettingsScreen(viewModel: SettingsViewModel, onBack: () -> Unit) =
    SettingsSectionScaffold(R.string.connection_tab, onBack, isSaving = true, onSave = { viewModel.save(); onBack() }) {
        // Host fields are trimmed on every keystroke, so a typed leading or trailing space is
        // dropped at once. A space inserted between other characters is kept.
        OutlinedTextField(viewModel.host, { viewModel.host = it.trim() }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.server_host_label)) }, singleLine = true)
        OutlinedTextField(viewModel.mucHost, { viewModel.mucHost = it.trim() }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.muc_host_label)) }, singleLine = true)
        // Non-digits are stripped as they are typed, so "52a2" becomes "522". An empty value or an
        // out-of-range port is not rejected here.
        OutlinedTextField(
            viewModel.port,
            { viewModel.port = it.filter(Char::isDigit) },
            Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.server_port_label)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
        SettingSwitch(R.string.secure_connection_label, viewModel.secure) { viewModel.secure = it }
    }

@Composable
private fun AppearanceSettingsScreen(viewModel: SettingsViewModel, onBack: () -> Unit) =
    SettingsSectionScaffold(R.string.appearance_tab, onBack, isSaving = true, onSave = { viewModel.save(); onBack() }) {
        // The stored theme mode is one of these three strings. A saved value matching none of them
        // leaves no radio button selected.
        listOf(
            "system" to R.string.theme_mode_system,
            "light" to R.string.theme_mode_light,
            "dark" to R.string.theme_mode_dark,
        ).forEach { (mode, label) ->
            Row(
                Modifier.fillMaxWidth().clickable { viewModel.themeMode = mode }.padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Both the row and the radio set the same mode, so a tap anywhere on the row
                // selects it.
                RadioButton(selected = viewModel.themeMode == mode, onClick = { viewModel.themeMode = mode })
                Text(stringResource(label))
            }
        }
        SettingSwitch(R.string.dynamic_theming_label, viewModel.useDynamicTheming) { viewModel.useDynamicTheming = it }
        // The palette SelviTiaTheme draws with when dynamic colours are off.
        SelviTiaPalettes.all.forEach { palette ->
            Row(
                Modifier.fillMaxWidth().clickable { viewModel.themePreset = palette.id }.padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The palette's id is shown as the label as it stands, with no string resource.
                RadioButton(selected = viewModel.themePreset == palette.id, onClick = { viewModel.themePreset = palette.id })
                Text(palette.id)
            }
        }
    }

@Composable
private fun SystemSettingsScreen(viewModel: SettingsViewModel, onBack: () -> Unit) =
    SettingsSectionScaffold(R.string.system_tab, onBack, isSaving = true, onSave = { viewModel.save(); onBack() }) {
        // Like the other sections, these switches only change view-model fields until Save
        // persists them.
        SettingSwitch(R.string.enable_audio_stages_title, viewModel.audioStagesEnabled) { viewModel.audioStagesEnabled = it }
        SettingSwitch(R.string.auto_away_label, viewModel.autoAwayEnabled) { viewModel.autoAwayEnabled = it }
        SettingSwitch(R.string.chat_history_label, viewModel.enableChatHistory) { viewModel.enableChatHistory = it }
    }

/**
 * checked is owned by the caller: the row calls onChange with the flipped value, and it changes on
 * screen only once the caller writes that value back.
 */
@Composable
private fun SettingSwitch(@StringRes label: Int, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The whole row is the toggle target, so the switch is reported once with its label.
    Row(
        Modifier.fillMaxWidth().toggleable(checked, role = Role.Switch, onValueChange = onChange).padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(stringResource(label), Modifier.weight(1f))
        // A null callback makes the switch display-only, so toggleable on the row is the single
        // place taps are handled.
        Switch(checked = checked, onCheckedChange = null)
    }
}

/*
 * Builds a settings section screen: a top bar with a back arrow and a title, a scrolling column
 * for the caller's content, and an optional save bar at the bottom. SettingsSectionScaffold passes
 * its parameters straight to private render helpers, one for each Scaffold slot. The bottom bar
 * appears only while isSaving is true. Its full-width button is enabled by isSaveEnabled, and its
 * label switches between two string resources.
 */
package biz.selvitia.app.features.settings.sections

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R

/**
 * The defaults let callers pass only title, back handler and content; with isSaving left false, no
 * save bar is drawn.
 */
@Composable
fun SettingsSectionScaffold(
    @StringRes titleRes: Int,
    onBack: () -> Unit,
    isSaving: Boolean = false,
    isSaveEnabled: Boolean = true,
    isSaveVisible: Boolean = false,
    onSave: () -> Unit = {},
    content: @Composable () -> Unit,
) {
    // Scaffold measures the top and bottom bars first and passes their sizes to content as
    // innerPadding, so content is not drawn under them.
    Scaffold(
        topBar = {
            renderTopBar(titleRes, onBack)
        },
        content = { innerPadding ->
            renderSectionContainer(innerPadding, content)
        },
        bottomBar = {
            renderSavingIndicator(
                isSaving = isSaving,
                onSave = onSave,
                isSaveEnabled = isSaveEnabled,
                isSaveVisible = isSaveVisible,
            )
        },
    )
}

/**
 * TopAppBar is marked experimental in Material 3, so calling it needs this opt-in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun renderTopBar(
    @StringRes titleRes: Int,
    onBack: () -> Unit,
) {
    TopAppBar(
        navigationIcon = {
            renderNavigationIcon(onBack)
        },
        title = {
            renderTitleText(titleRes)
        },
    )
}

@Composable
private fun renderTitleText(
    @StringRes titleRes: Int,
) {
    Text(stringResource(titleRes))
}

@Composable
private fun renderNavigationIcon(onBack: () -> Unit) {
    // With contentDescription set to null, accessibility services get no spoken label for the back
    // arrow.
    IconButton(
        onClick = onBack,
        content = {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
            )
        },
    )
}

@Composable
private fun renderSavingIndicator(
    isSaving: Boolean,
    onSave: () -> Unit,
    isSaveEnabled: Boolean,
    isSaveVisible: Boolean,
) {
    // When isSaving is false nothing is emitted, so the bottom bar takes no height.
    if (isSaving) {
        Surface(
            tonalElevation = 3.dp,
            content = {
                renderSaveActionButton(
                    onSave = onSave,
                    isSaveEnabled = isSaveEnabled,
                    isSaveVisible = isSaveVisible,
                )
            },
        )
    }
}

@Composable
private fun renderSaveActionButton(
    onSave: () -> Unit,
    isSaveEnabled: Boolean,
    isSaveVisible: Boolean,
) {
    // A disabled button ignores taps, so onSave runs only while isSaveEnabled is true.
    Button(
        onClick = onSave,
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        enabled = isSaveEnabled,
        content = {
            renderSaveButtonLabel(isSaving = isSaveVisible)
        },
    )
}

@Composable
private fun renderSaveButtonLabel(isSaving: Boolean) {
    val label = if (isSaving) {
        stringResource(R.string.saving_settings_button)
    } else {
        stringResource(R.string.save_settings_button)
    }
    Text(label)
}

@Composable
private fun renderSectionContainer(
    innerPadding: PaddingValues,
    content: @Composable () -> Unit,
) {
    // Applying innerPadding, then 16dp, then verticalScroll keeps both paddings outside the
    // scrolling area. spacedBy adds 16dp between children but none before the first or after the
    // last.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
        content = { content() },
    )
}

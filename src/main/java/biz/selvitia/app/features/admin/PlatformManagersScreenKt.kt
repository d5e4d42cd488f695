/*
 * Supplies small composable building blocks for a platform managers admin screen. They cover a
 * progress bar, hint and empty-state texts, and a card stating that the platform owner cannot be
 * changed. They also provide the labels and icons for title, search, account, add, remove,
 * refresh, save and cancel controls. Each piece reads its text from string resources during
 * composition, so the wording follows the app's current locale. Pieces that take a ColumnScope or
 * RowScope are called from inside a Column or Row content block, with the receiver passed as the
 * argument.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Card
import unnamed.ManageAccountsIcon
import androidx.compose.material3.LinearProgressIndicator
import biz.selvitia.app.features.admin.RemoteCommandAction
import unnamed.ThemedText
import unnamed.ToolbarIcons

@Composable
fun loadingIndicatorContent(scope: ColumnScope) {
    LinearProgressIndicator()
}

@Composable
fun hintText(scope: ColumnScope) {
    ThemedText(androidx.compose.ui.res.stringResource(R.string.platform_managers_hint), style = MaterialTheme.typography.hintTextStyle)
}

@Composable
fun iconButton() {
    // With a null contentDescription, screen readers treat this icon as decorative, so its meaning
    // has to come from the control around it.
    Icon(ToolbarIcons.imageVector(), contentDescription = null)
}

@Composable
fun ownerImmutableRow(scope: ColumnScope) {
    // Vertical centering lines the icon up with the middle of the two-line text block, and the
    // 16dp padding insets the row inside the card from ownerImmutableContainer.
    Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(ManageAccountsIcon.imageVector(), contentDescription = null)
        Spacer(Modifier.width(12.dp))
        Column(horizontalAlignment = Alignment.Start) {
            ThemedText(androidx.compose.ui.res.stringResource(R.string.platform_owner_immutable), fontWeight = FontWeight.Bold)
            // The caption style sets this explanatory line apart from the bold heading above it.
            ThemedText(androidx.compose.ui.res.stringResource(R.string.platform_owner_immutable_hint), style = MaterialTheme.typography.captionTextStyle)
        }
    }
}

@Composable
fun ownerImmutableContainer(scope: ColumnScope) {
    // The content lambda's receiver is handed on as the ColumnScope that ownerImmutableRow needs.
    // fillMaxWidth stretches the card to the parent's width.
    Card(modifier = Modifier.fillMaxWidth(), content = { ownerImmutableRow(this) })
}

@Composable
fun accountLabel() {
    ThemedText(androidx.compose.ui.res.stringResource(R.string.platform_manager_account))
}

@Composable
fun addButton() {
    // Unlike iconButton, this icon carries a description, so it is announced as the add action
    // even without visible text beside it.
    Icon(Icons.Filled.Add, androidx.compose.ui.res.stringResource(R.string.platform_manager_add))
}

@Composable
fun titleText() {
    ThemedText(androidx.compose.ui.res.stringResource(R.string.platform_managers_title))
}

@Composable
fun removeButtonLabel(scope: RowScope) {
    ThemedText(androidx.compose.ui.res.stringResource(R.string.remove_button))
}

/**
 * Shows the same cancel_button string as cancelActionLabel, so both cancel controls read
 * identically.
 */
@Composable
fun cancelDialogLabel(scope: RowScope) {
    ThemedText(androidx.compose.ui.res.stringResource(R.string.cancel_button))
}

@Composable
fun saveButtonLabel(scope: RowScope) {
    ThemedText(androidx.compose.ui.res.stringResource(R.string.save_button))
}

@Composable
fun searchLabel() {
    ThemedText(androidx.compose.ui.res.stringResource(R.string.platform_managers_search))
}

@Composable
fun emptyText(scope: ColumnScope) {
    ThemedText(androidx.compose.ui.res.stringResource(R.string.platform_managers_empty))
}

@Composable
fun removeIconButton() {
    // The description reuses remove_button, so screen readers announce the same word that
    // removeButtonLabel shows as visible text.
    Icon(RemoteCommandAction.imageVector(), androidx.compose.ui.res.stringResource(R.string.remove_button))
}

@Composable
fun removeTitleText() {
    ThemedText(androidx.compose.ui.res.stringResource(R.string.platform_manager_remove_title))
}

@Composable
fun reviewLatestText(scope: RowScope) {
    ThemedText(androidx.compose.ui.res.stringResource(R.string.platform_managers_review_latest))
}

@Composable
fun refreshIconButton() {
    // The refresh icon is announced through its description, since no visible text accompanies it
    // here.
    Icon(Icons.Filled.Refresh, androidx.compose.ui.res.stringResource(R.string.platform_managers_refresh))
}

@Composable
fun cancelActionLabel(scope: RowScope) {
    ThemedText(androidx.compose.ui.res.stringResource(R.string.cancel_button))
}

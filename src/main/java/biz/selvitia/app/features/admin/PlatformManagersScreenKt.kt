package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Column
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

import unnamed.ColumnScope2
import unnamed.ColumnScope3
import unnamed.ContentScope
import unnamed.ActionButton
import unnamed.AddIcons
import unnamed.IconComposables
import unnamed.LocalTypography
import unnamed.ManageAccountsIcon
import unnamed.ProgressIndicator
import unnamed.RefreshIcons
import biz.selvitia.app.features.admin.RemoteCommandAction
import unnamed.ThemedText
import unnamed.ToolbarIcons

@Composable
fun loadingIndicatorContent(scope: ColumnScope2) {
    ProgressIndicator()
}

@Composable
fun hintText(scope: ColumnScope2) {
    ThemedText(androidx.compose.ui.res.stringResource(R.string.platform_managers_hint), style = LocalTypography.current.hintTextStyle)
}

@Composable
fun iconButton() {
    // With a null description, accessibility skips this icon, so whatever hosts it must supply the
    // label.
    IconComposables.icon(ToolbarIcons.imageVector(), contentDescription = null)
}

@Composable
fun ownerImmutableRow(scope: ColumnScope3) {
    // The 16dp padding applies on every side, and the icon and text columns are centred vertically
    // against each other.
    Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        // This icon has a null description. Screen readers skip it and take the meaning from the
        // bold title and caption beside it.
        IconComposables.icon(ManageAccountsIcon.imageVector(), contentDescription = null)
        Spacer(Modifier.width(12.dp))
        Column(horizontalAlignment = Alignment.Start) {
            ThemedText(androidx.compose.ui.res.stringResource(R.string.platform_owner_immutable), fontWeight = FontWeight.Bold)
            ThemedText(androidx.compose.ui.res.stringResource(R.string.platform_owner_immutable_hint), style = LocalTypography.current.captionTextStyle)
        }
    }
}

@Composable
fun ownerImmutableContainer(scope: ColumnScope2) {
    // The content lambda's receiver is handed on as the ColumnScope3 that ownerImmutableRow needs.
    // fillMaxWidth stretches the button to the parent's width.
    ActionButton(modifier = Modifier.fillMaxWidth(), content = { ownerImmutableRow(this) })
}

@Composable
fun accountLabel() {
    ThemedText(androidx.compose.ui.res.stringResource(R.string.platform_manager_account))
}

@Composable
fun addButton() {
    // Unlike the decorative icons, this one carries a description, so an icon-only add control is
    // still announced.
    IconComposables.icon(AddIcons.imageVector(), androidx.compose.ui.res.stringResource(R.string.platform_manager_add))
}

@Composable
fun titleText() {
    ThemedText(androidx.compose.ui.res.stringResource(R.string.platform_managers_title))
}

@Composable
fun removeButtonLabel(scope: ContentScope) {
    ThemedText(androidx.compose.ui.res.stringResource(R.string.remove_button))
}

@Composable
fun cancelDialogLabel(scope: ContentScope) {
    ThemedText(androidx.compose.ui.res.stringResource(R.string.cancel_button))
}

@Composable
fun saveButtonLabel(scope: ContentScope) {
    ThemedText(androidx.compose.ui.res.stringResource(R.string.save_button))
}

@Composable
fun searchLabel() {
    ThemedText(androidx.compose.ui.res.stringResource(R.string.platform_managers_search))
}

@Composable
fun emptyText(scope: ColumnScope2) {
    ThemedText(androidx.compose.ui.res.stringResource(R.string.platform_managers_empty))
}

@Composable
fun removeIconButton() {
    // The description reuses remove_button, the same text that removeButtonLabel shows.
    IconComposables.icon(RemoteCommandAction.imageVector(), androidx.compose.ui.res.stringResource(R.string.remove_button))
}

@Composable
fun removeTitleText() {
    ThemedText(androidx.compose.ui.res.stringResource(R.string.platform_manager_remove_title))
}

@Composable
fun reviewLatestText(scope: ContentScope) {
    ThemedText(androidx.compose.ui.res.stringResource(R.string.platform_managers_review_latest))
}

@Composable
fun refreshIconButton() {
    IconComposables.icon(RefreshIcons.imageVector(), androidx.compose.ui.res.stringResource(R.string.platform_managers_refresh))
}

@Composable
fun cancelActionLabel(scope: ContentScope) {
    // This uses the same string as cancelDialogLabel.
    ThemedText(androidx.compose.ui.res.stringResource(R.string.cancel_button))
}

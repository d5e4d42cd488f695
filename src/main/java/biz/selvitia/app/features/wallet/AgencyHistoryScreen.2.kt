package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R

import unnamed.BackIcons
import unnamed.ColumnScope2
import unnamed.ContentScope
import unnamed.IconComposables
import unnamed.LocalColorScheme
import unnamed.ProgressIndicator
import unnamed.Text

@Composable
internal fun ColumnScope2.emptyRechargeHistory() {
    Text(stringResource(id = R.string.recharge_history_empty))
}

@Composable
internal fun backNavigationIcon() {
    // The localized description lets screen readers announce this icon.
    IconComposables.icon(imageVector = BackIcons.backIcon(), contentDescription = stringResource(R.string.back_cd))
}

@Composable
internal fun ColumnScope2.agencyManagementErrorText() {
    // The color is read from the current color scheme, so it follows whichever theme is in effect
    // here.
    Text(
        stringResource(R.string.agency_management_error),
        color = LocalColorScheme.current.error
    )
}

@Composable
internal fun ContentScope.walletHistoryRetryText() {
    Text(stringResource(id = R.string.wallet_history_retry))
}

/**
 * Draws a progress indicator stretched to the full available width; nothing else is emitted.
 */
@Composable
internal fun ColumnScope2.fillWidthSpacer() {
    ProgressIndicator(modifier = Modifier.fillMaxWidth())
}

@Composable
internal fun ColumnScope2.rrPageHintText() {
    Text(stringResource(R.string.rr_page_hint))
}

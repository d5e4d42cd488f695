/*
 * Supplies small stateless composables for the distinction screen, each emitting a single Text,
 * Icon or full-width progress bar. None takes parameters or keeps state, so callers drop them into
 * content slots. The LazyItemScope and RowScope receivers are never read in the bodies; they only limit
 * where each function can be called. Text styles and colours are read from sg6.a.current and
 * xm0.a.current during composition.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R

import unnamed.cn
import androidx.compose.foundation.lazy.LazyItemScope
import unnamed.sg6
import unnamed.xm0

@Composable
fun LazyItemScope.productsLabel() {
    // stringResource resolves against the current configuration, so the label follows a locale
    // change on recomposition.
    Text(
        text = stringResource(R.string.distinction_products),
        style = sg6.a.current.h
    )
}

@Composable
fun backButtonIcon() {
    // The content description lets accessibility services announce this otherwise unlabeled icon.
    Icon(
        imageVector = cn.a(),
        contentDescription = stringResource(R.string.back_cd),
    )
}

@Composable
fun shopTabLabel() {
    Text(text = stringResource(R.string.distinction_shop_tab))
}

@Composable
fun disableDisplayLabel() {
    Text(text = stringResource(R.string.distinction_disable_display))
}

@Composable
fun RowScope.resumeButton() {
    Text(text = stringResource(R.string.distinction_resume))
}

@Composable
fun LazyItemScope.requestsLabel() {
    Text(
        text = stringResource(R.string.distinction_requests),
        style = sg6.a.current.h
    )
}

@Composable
fun LazyItemScope.inventoryEmptyText() {
    Text(
        text = stringResource(R.string.distinction_inventory_empty),
    )
}

@Composable
fun RowScope.confirmButton() {
    Text(text = stringResource(R.string.distinction_confirm))
}

@Composable
fun RowScope.cancelButton() {
    Text(text = stringResource(R.string.cancel_button))
}

@Composable
fun LazyItemScope.loadingIndicator() {
    // No progress value is passed, so the bar is indeterminate and keeps animating until it leaves
    // composition.
    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
}

/**
 * Shows the same string as disableDisplayLabel, but the RowScope receiver means it can only be
 * called inside a row such as button content.
 */
@Composable
fun RowScope.disableDisplayButton() {
    Text(text = stringResource(R.string.distinction_disable_display))
}

@Composable
fun LazyItemScope.inventoryHelpText() {
    Text(
        text = stringResource(R.string.distinction_inventory_help),
        style = sg6.a.current.l
    )
}

@Composable
fun LazyItemScope.inventoryLoadingIndicator() {
    // Identical to loadingIndicator; only the name differs.
    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
}

@Composable
fun phraseText() {
    Text(text = stringResource(R.string.distinction_phrase))
}

@Composable
fun RowScope.retryButton() {
    Text(text = stringResource(R.string.retry_button))
}

@Composable
fun RowScope.cancelDistinctionButton() {
    Text(text = stringResource(R.string.distinction_cancel))
}

@Composable
fun RowScope.retryLabel() {
    // Renders the same retry_button text as retryButton.
    Text(text = stringResource(R.string.retry_button))
}

@Composable
fun RowScope.inventoryMoreButton() {
    Text(text = stringResource(R.string.distinction_inventory_more))
}

@Composable
fun inventoryTabLabel() {
    Text(text = stringResource(R.string.distinction_inventory_tab))
}

@Composable
fun LazyItemScope.unconfirmedSelectionText() {
    // The explicit colour is set without a style, so the remaining text attributes come from the
    // surrounding defaults.
    Text(
        text = stringResource(R.string.distinction_selection_unconfirmed),
        color = MaterialTheme.colorScheme.error
    )
}

@Composable
fun disableHelpText() {
    Text(text = stringResource(R.string.distinction_disable_help))
}

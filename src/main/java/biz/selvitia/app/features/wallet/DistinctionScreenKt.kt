/*
 * Supplies the small pieces of content for the wallet distinction screen: list rows, headers, tab
 * labels, button text, a back icon and a full-width progress bar. Each function emits one widget
 * and keeps no state. Text comes from string resources through stringResource, so it follows the
 * current locale and configuration. Header, caption and error styling is read from the typography
 * and palette composition locals, so the look depends on what the surrounding theme provides.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R

import unnamed.ArrowIcons
import unnamed.ButtonContentScope
import unnamed.IconWidgets
import androidx.compose.foundation.lazy.LazyItemScope
import unnamed.PaletteLocals
import unnamed.ProgressIndicators
import unnamed.TextWidgets
import unnamed.TypographyLocals

/**
 * The title style is read from the typography local on each composition, so this header follows
 * whatever theme encloses it.
 */
@Composable
public fun renderProductsLabel(scope: LazyItemScope): Unit {
    TextWidgets.text(stringResource(R.string.distinction_products), style = TypographyLocals.localTypography.current.titleStyle)
}

@Composable
public fun renderBackButton(): Unit {
    // The back_cd string is passed as the icon's content description. Accessibility services
    // announce it because the icon shows no text.
    IconWidgets.icon(ArrowIcons.back(), stringResource(R.string.back_cd))
}

@Composable
public fun renderShopTabLabel(): Unit {
    TextWidgets.text(stringResource(R.string.distinction_shop_tab))
}

@Composable
public fun renderDisableDisplayLabel(): Unit {
    TextWidgets.text(stringResource(R.string.distinction_disable_display))
}

@Composable
public fun renderResumeButton(scope: ButtonContentScope): Unit {
    TextWidgets.text(stringResource(R.string.distinction_resume))
}

@Composable
public fun renderRequestsLabel(scope: LazyItemScope): Unit {
    // This uses the same titleStyle lookup as renderProductsLabel, so a change to that typography
    // entry restyles both headers together.
    TextWidgets.text(stringResource(R.string.distinction_requests), style = TypographyLocals.localTypography.current.titleStyle)
}

@Composable
public fun renderInventoryEmptyLabel(scope: LazyItemScope): Unit {
    TextWidgets.text(stringResource(R.string.distinction_inventory_empty))
}

@Composable
public fun renderConfirmButton(scope: ButtonContentScope): Unit {
    TextWidgets.text(stringResource(R.string.distinction_confirm))
}

@Composable
public fun renderCancelButton(scope: ButtonContentScope): Unit {
    // This reads the shared cancel_button resource, while renderDistinctionCancelButton reads
    // distinction_cancel, so the two cancel texts can differ.
    TextWidgets.text(stringResource(R.string.cancel_button))
}

@Composable
public fun renderInventoryDividerSpacer(scope: LazyItemScope): Unit {
    // Same call as renderContentSpacer, a linear progress indicator on Modifier.fillMaxWidth(). The
    // two are separate functions, so a change to one does not reach the other.
    ProgressIndicators.linearProgress(Modifier.fillMaxWidth(), 0L, 0L, 0, 0.0f)
}

@Composable
public fun renderDisableDisplayButton(scope: ButtonContentScope): Unit {
    // This shares distinction_disable_display with renderDisableDisplayLabel, so editing that
    // resource changes both the label and this button.
    TextWidgets.text(stringResource(R.string.distinction_disable_display))
}

@Composable
public fun renderInventoryHelpText(scope: LazyItemScope): Unit {
    // captionStyle sets this help text apart from renderDisableHelpText, which uses the default
    // text style.
    TextWidgets.text(stringResource(R.string.distinction_inventory_help), style = TypographyLocals.localTypography.current.captionStyle)
}

@Composable
public fun renderContentSpacer(scope: LazyItemScope): Unit {
    ProgressIndicators.linearProgress(Modifier.fillMaxWidth(), 0L, 0L, 0, 0.0f)
}

@Composable
public fun renderPhraseLabel(): Unit {
    TextWidgets.text(stringResource(R.string.distinction_phrase))
}

@Composable
public fun renderRetryButton(scope: ButtonContentScope): Unit {
    TextWidgets.text(stringResource(R.string.retry_button))
}

@Composable
public fun renderDistinctionCancelButton(scope: ButtonContentScope): Unit {
    TextWidgets.text(stringResource(R.string.distinction_cancel))
}

@Composable
public fun renderRetryFooterButton(scope: ButtonContentScope): Unit {
    // This shows the same retry_button text as renderRetryButton, so rewording that resource
    // affects both buttons.
    TextWidgets.text(stringResource(R.string.retry_button))
}

@Composable
public fun renderInventoryMoreLabel(scope: ButtonContentScope): Unit {
    TextWidgets.text(stringResource(R.string.distinction_inventory_more))
}

@Composable
public fun renderInventoryTabLabel(): Unit {
    TextWidgets.text(stringResource(R.string.distinction_inventory_tab))
}

@Composable
public fun renderUnconfirmedSelectionLabel(scope: LazyItemScope): Unit {
    // The error color is read from the palette local, so this warning takes its color from the
    // active theme.
    TextWidgets.text(stringResource(R.string.distinction_selection_unconfirmed), color = PaletteLocals.localPalette.current.errorColor)
}

@Composable
public fun renderDisableHelpText(): Unit {
    TextWidgets.text(stringResource(R.string.distinction_disable_help))
}

/*
 * Small stateless composables for the flash composer, each emitting one text, icon or progress
 * indicator built from string resources and shared theme locals. None of them reads or writes
 * state, and their scope parameters do not change what they draw, so they can be called in any
 * order.
 */
package biz.selvitia.app.features.flashes

import androidx.compose.foundation.layout.d
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCut
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import biz.selvitia.app.R

import unnamed.ColumnScope2
import unnamed.ContentScope
import unnamed.audienceIcon
import unnamed.backIcon
import unnamed.editIcon

// Intentionally renders nothing.
@Composable
internal fun renderEmptySection() {}

@Composable
internal fun renderFillerSpacer(columnScope: ColumnScope2) {
    unnamed.ProgressIndicator(modifier = d.e(Modifier, 1f))
}

@Composable
internal fun renderActiveLimitError(columnScope: ColumnScope2) {
    // The count 10 is passed as the string resource's format argument, so the message always shows
    // that fixed number whatever any other setting holds.
    unnamed.Text(
        text = stringResource(R.string.flash_active_limit_error, 10),
        color = unnamed.LocalColorScheme.current.textColor,
    )
}

@Composable
internal fun renderAudienceSearchLabel() {
    unnamed.Text(text = stringResource(R.string.flash_audience_search))
}

@Composable
internal fun renderPreviousLabel(contentScope: ContentScope) {
    unnamed.Text(text = stringResource(R.string.flash_previous))
}

@Composable
internal fun renderVideoEditIcon() {
    unnamed.IconComposables.Icon(
        imageVector = Icons.Filled.ContentCut,
        contentDescription = stringResource(R.string.flash_video_edit),
    )
}

@Composable
internal fun renderIconContent() {
    // A null content description marks this icon as decorative, so accessibility services skip it,
    // unlike the other icons here.
    unnamed.IconComposables.Icon(imageVector = audienceIcon(), contentDescription = null)
}

@Composable
internal fun renderPrivacyTitle(columnScope: ColumnScope2) {
    unnamed.Text(text = stringResource(R.string.flash_privacy_title), fontWeight = FontWeight.Bold)
}

@Composable
internal fun renderReviewReadyText(columnScope: ColumnScope2) {
    // Pairs bold weight with the theme's heading style from LocalTypography, so the text follows
    // theme changes on recomposition.
    unnamed.Text(
        text = stringResource(R.string.flash_review_ready),
        fontWeight = FontWeight.Bold,
        style = unnamed.LocalTypography.current.headingStyle,
    )
}

@Composable
internal fun renderEditButtonIcon() {
    unnamed.IconComposables.Icon(imageVector = editIcon(), contentDescription = stringResource(R.string.edit_button))
}

@Composable
internal fun renderBackIcon() {
    unnamed.IconComposables.Icon(imageVector = backIcon(), contentDescription = stringResource(R.string.back_cd))
}

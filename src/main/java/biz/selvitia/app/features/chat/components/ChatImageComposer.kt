/*
 * Small composable pieces for the cancel, edit, done and view-once controls. Each one resolves its
 * text through stringResource, so labels follow the current locale. The three extensions on RowScope
 * can only be called inside a RowScope receiver scope, while the others stand alone.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Icon
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R

@Composable
internal fun cancelButtonWithIcon() {
    // The cancel string doubles as the accessibility description, and the white tint stays fixed
    // whatever the theme.
    Icon(
        painter = rememberVectorPainter(Icons.Filled.Cancel),
        contentDescription = stringResource(id = R.string.cancel_button),
        tint = Color.White,
    )
}

@Composable
internal fun RowScope.editButtonContent() {
    // The null contentDescription leaves the icon out of accessibility, so screen readers announce
    // only the edit text after the spacer.
    Icon(
        painter = rememberVectorPainter(Icons.Filled.Edit),
        contentDescription = null,
        modifier = Modifier.size(18.dp),
    )
    Spacer(modifier = Modifier.width(4.dp))
    Text(text = stringResource(id = R.string.edit_button))
}

@Composable
internal fun RowScope.doneButtonText() {
    Text(text = stringResource(id = R.string.done_button))
}

@Composable
internal fun viewOnceTitleText() {
    Text(
        text = stringResource(id = R.string.view_once_title),
    )
}

@Composable
internal fun viewOnceSummaryIcon() {
    // The view-once summary string serves only as this icon's accessibility description, not as
    // visible text.
    Icon(
        painter = rememberVectorPainter(Icons.Filled.Visibility),
        contentDescription = stringResource(id = R.string.view_once_summary),
    )
}

/**
 * This is identical to cancelButtonWithIcon, so changing one does not change the other.
 */
@Composable
internal fun cancelButtonWithIconInline() {
    Icon(
        painter = rememberVectorPainter(Icons.Filled.Cancel),
        contentDescription = stringResource(id = R.string.cancel_button),
        tint = Color.White,
    )
}

@Composable
internal fun viewOnceSummaryText() {
    Text(
        text = stringResource(id = R.string.view_once_summary),
        // Scrollable summary text with remembered scroll state
        modifier = Modifier.verticalScroll(rememberScrollState()),
    )
}

@Composable
internal fun RowScope.cancelButtonText() {
    Text(text = stringResource(id = R.string.cancel_button))
}

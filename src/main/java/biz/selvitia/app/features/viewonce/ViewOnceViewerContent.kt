/*
 * Supplies the text for the view-once viewer's close and retry buttons, taken from localized
 * string resources inside a row scope.
 */
package biz.selvitia.app.features.viewonce

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R

@Composable
fun RowScope.closeButtonContent() {
    Text(
        text = stringResource(id = R.string.view_once_close)
    )
}

@Composable
fun RowScope.retryButtonContent() {
    Text(text = stringResource(id = R.string.retry_button))
}

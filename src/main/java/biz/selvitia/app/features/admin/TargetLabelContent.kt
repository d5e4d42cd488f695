/*
 * Composable label that maps a section target string to its title text.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import androidx.compose.material3.Text

private class TargetLabelContent(
    private val target: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            stringResource(
                when (target) {
                    "pending" -> R.string.distinction_pending
                    "reviewed" -> R.string.distinction_reviewed_title
                    else -> R.string.distinction_products
                },
            ),
        )
    }
}

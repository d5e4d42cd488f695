/*
 * Shows the localized title for a section target by mapping the target string to a string
 * resource.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import androidx.compose.material3.Text

internal class SectionTitleContent(
    private val target: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Matching is exact; every target other than the three listed ones gets the sales title.
        val titleRes = when (target) {
            "access" -> R.string.room_invites_access
            "packages" -> R.string.room_invites_package
            "templates" -> R.string.room_invites_text
            else -> R.string.room_invites_sales
        }
        Text(text = stringResource(titleRes))
    }
}

/*
 * Renders installation versions in a lazy list by drawing the version at each requested index as a
 * card.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.AdminInstallationVersion

private class InstallationVersionItemContent(
    private val items: List<AdminInstallationVersion>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Any index outside items throws on lookup.
        InstallationVersionCard(items[index])
    }
}

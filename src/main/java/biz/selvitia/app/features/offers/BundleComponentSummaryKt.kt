/*
 * Renders a one-line summary of a bundle component: counted kinds show their quantity with the
 * given expiry value, and other kinds show a pluralised day count.
 */
@file:JvmName("BundleComponentSummaryKt")

package biz.selvitia.app.features.offers

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R

@Composable
fun BundleComponentSummary(component: BundleComponent, expiry: Int) {
    if (component.kind in BundleComponent.COUNTED) {
        Text(stringResource(R.string.bundle_quantity_expiry, component.quantity, expiry))
    } else Text(
        pluralStringResource(R.plurals.catalog_days, component.days, component.days)
    )
}

/*
 * Copies one package's fields into the package form's state holders in a fixed order. The creating
 * flag is cleared first, then code, kind, duration and price are written as text, so 1500 ms shows
 * as "1" after truncation.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.RoomInvitePackage

internal class PackageFormPrefill(
    private val packageItem: RoomInvitePackage,
    private val packageCreatingState: MutableState<Boolean>,
    private val packageCodeState: MutableState<String>,
    private val packageKindState: MutableState<String>,
    private val durationState: MutableState<String>,
    private val priceState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        biz.selvitia.app.features.admin.setPackageCreating(packageCreatingState, false)
        setPackageCode(packageCodeState, packageItem.code)
        setPackageKind(
            packageKindState,
            packageItem.kind,
        )
        // The form edits the duration in seconds.
        setDuration(durationState, (packageItem.durationMs / 1000).toString())
        // The price keeps its default toString text; only the duration is rescaled.
        setPrice(priceState, packageItem.price.toString())
    }
}

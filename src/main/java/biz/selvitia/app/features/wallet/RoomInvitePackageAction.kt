/*
 * Click handler that selects a package by storing its code, then clears the pending request and
 * both status flags, just as the JID and template handlers do.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.RoomInvitePackage

internal class RoomInvitePackageAction(
    private val pkg: RoomInvitePackage,
    private val packageCode: MutableState<String>,
    private val pendingRequest: MutableState<String>,
    private val success: MutableState<Boolean>,
    private val deliveryPending: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        packageCode.value = pkg.code
        pendingRequest.value = ""
        success.value = false
        deliveryPending.value = false
    }
}

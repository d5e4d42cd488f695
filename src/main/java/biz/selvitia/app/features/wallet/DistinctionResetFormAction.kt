/*
 * Puts a product's purchase form back to its starting state: one month, an empty phrase, zeroed
 * error and result codes, and a fresh random purchase id.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.DistinctionProduct
import java.util.UUID

private class DistinctionResetFormAction(
    private val product: DistinctionProduct,
    private val selectedCode: MutableState<String?>,
    private val months: MutableIntState,
    private val phrase: MutableState<String>,
    private val purchaseError: MutableIntState,
    private val purchaseResult: MutableIntState,
    private val purchaseId: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // For owner-only products the code selected earlier is kept, not replaced.
        if (!product.ownerOnly) selectedCode.value = product.code
        months.intValue = 1
        phrase.value = ""
        purchaseError.intValue = 0
        purchaseResult.intValue = 0
        // Each reset makes a new UUID, so the next purchase does not reuse the previous id.
        purchaseId.value = UUID.randomUUID().toString()
    }
}

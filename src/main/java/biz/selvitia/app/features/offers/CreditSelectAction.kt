/*
 * A click handler object that, when invoked, stores its credit item as the selected credit.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.MutableState

private class CreditSelectAction( private val item: BundleInvitationCredit, private val selectedCredit: MutableState<BundleInvitationCredit?>, ) : () -> Unit { override fun invoke() { selectedCredit.value = item } }

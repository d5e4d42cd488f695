/*
 * Holds one snapshot of the wallet screen: balance and rate figures, lists of products,
 * transactions, subscriptions and entitlements, role flags, an optional error and completion
 * flags, each with a default, so a no-argument instance is the starting state.
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.RoomSubscription
import biz.selvitia.app.core.util.xmpp.ServiceEntitlement
import biz.selvitia.app.core.util.xmpp.WalletProduct
import biz.selvitia.app.core.util.xmpp.WalletTransaction

/**
 * As a data class, an updated state comes from copy(), which changes only the named fields and
 * keeps every other field.
 */
data class WalletUiState(
    val loading: Boolean = false,
    val balance: Long = 0,
    val stcPerUsd: Long = 0,
    val rateRevision: Long = 0,
    val roomDiscount: Int = 0,
    val products: List<WalletProduct> = emptyList(),
    val transactions: List<WalletTransaction> = emptyList(),
    val subscriptions: List<RoomSubscription> = emptyList(),
    val entitlements: List<ServiceEntitlement> = emptyList(),
    val agencyBalance: Long = 0,
    val isOwner: Boolean = false,
    val isRechargeAgent: Boolean = false,
    val isPlatformAdmin: Boolean = false,
    val isSupporter: Boolean = false,
    val error: WalletError? = null,
    val purchaseDone: Boolean = false,
    val subscriptionDone: Boolean = false,
    val productDone: Boolean = false,
    val operationId: String? = null,
    val roomCheck: RoomCheckStatus = RoomCheckStatus.EMPTY,
)

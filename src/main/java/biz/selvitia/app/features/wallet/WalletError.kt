/*
 * Names the distinct wallet failures, covering connection, ownership and balance problems as well
 * as rejected purchases and updates.
 */
package biz.selvitia.app.features.wallet

enum class WalletError {
    PENDING_OPERATION,
    PRICE_CHANGED,
    DISCONNECTED,
    SERVER_UNAVAILABLE,
    PURCHASE_REJECTED,
    ROOM_NOT_FOUND,
    NOT_PRIMARY_OWNER,
    INSUFFICIENT_BALANCE,
    RECHARGE_REJECTED,
    SUBSCRIPTION_UPDATE_REJECTED,
    PRODUCT_UPDATE_REJECTED,
}

/*
 * Drives a wallet screen over XMPP. It reads the wallet with a get IQ and sends purchases, agency
 * transfers, catalog and rate edits and auto-renew toggles as set IQs, then folds each reply into
 * a single WalletUiState flow. Each operation sets loading first, and most start only when loading
 * is false. Purchase and agency request ids are kept in SavedStateHandle under a signature of the
 * request, so a retry after a timeout or a recreated ViewModel sends the same id. A debounced room
 * check must end in OWNED before a room pin purchase is accepted.
 */
package biz.selvitia.app.features.wallet

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.util.RoomNamePolicy as RoomNameValidator
import biz.selvitia.app.core.util.xmpp.WalletIq
import biz.selvitia.app.core.util.xmpp.WalletProduct
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.util.platformAccountJid
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smack.packet.StanzaError
import org.jxmpp.jid.impl.JidCreate
import java.util.UUID
import java.util.concurrent.CancellationException

/**
 * All state writes happen in viewModelScope coroutines or on the caller's thread. The IO work is
 * wrapped in withContext, so each state assignment after it runs back on the main dispatcher.
 */
class WalletViewModel(
    internal val xmppManager: XmppManager,
    private val savedState: SavedStateHandle,
) : ViewModel() {
    /**
     * Written only by this class and read by the UI through state. Most success paths build a new
     * WalletUiState, which resets any field they don't pass to its default.
     */
    internal val _state = MutableStateFlow(WalletUiState())
    val state: StateFlow<WalletUiState> = _state.asStateFlow()

    /**
     * The pending debounced room lookup. It is cancelled on every new checkRoom call, so only the
     * latest name can reach the network.
     */
    private var roomCheckJob: Job? = null
    /**
     * The last normalized name given to checkRoom. Stale lookup results are discarded against it,
     * and purchaseRoomPin refuses any room that doesn't normalize to it.
     */
    private var checkedRoomName = ""
    /**
     * Set by sendWalletIq only when the server returns a stanza error, and reset at the start of
     * each send. Callers read it right after a null response to choose the error shown.
     */
    private var mutationFailure: WalletError? = null

    /**
     * Returns a request id that stays the same while the signature is unchanged. A different
     * signature replaces both keys with a fresh UUID. For example, charge|u1|500|hi sent twice
     * reuses one id, but changing the amount to 600 gets a new id.
     */
    private fun agencyRequest(signature: String): String {
        if (savedState.get<String>(AGENCY_SIGNATURE_KEY) != signature) {
            savedState.set(AGENCY_SIGNATURE_KEY, signature)
            savedState.set(AGENCY_REQUEST_KEY, UUID.randomUUID().toString())
        }
        return savedState.get<String>(AGENCY_REQUEST_KEY)!!
    }

    /**
     * Called only after a successful agency send, so the next identical operation is sent under a
     * new id.
     */
    private fun clearAgencyRequest() {
        savedState.remove<String>(AGENCY_SIGNATURE_KEY)
        savedState.remove<String>(AGENCY_REQUEST_KEY)
    }

    /**
     * Cleared on a successful purchase, on any stanza error, and when refresh finds the pending id
     * among the transactions.
     */
    internal fun clearPurchaseRequest() {
        savedState.remove<String>(PURCHASE_SIGNATURE_KEY)
        savedState.remove<String>(PURCHASE_REQUEST_KEY)
    }

    /**
     * Unlike agencyRequest, this keeps one purchase pending at a time. If a different signature is
     * stored, it returns null and the caller shows PENDING_OPERATION. For example, with
     * member|gold|3 pending, member|gold|6 is refused until the key is cleared. With the same
     * signature, the stored id is reused, or a new one is created if none exists.
     */
    private fun purchaseRequest(signature: String): String? {
        val saved = savedState.get<String>(PURCHASE_SIGNATURE_KEY)
        if (saved != null && saved != signature) return null
        savedState.set(PURCHASE_SIGNATURE_KEY, signature)
        return savedState.get<String>(PURCHASE_REQUEST_KEY) ?: UUID.randomUUID().toString().also {
            savedState.set(PURCHASE_REQUEST_KEY, it)
        }
    }

    /**
     * Returns null when there is no authenticated connection, when 12 s pass without a reply, on a
     * stanza error, or when the reply is not a WalletIq. Cancellation is rethrown so the caller's
     * coroutine still stops.
     */
    private suspend fun queryWallet(): WalletIq? = withContext(Dispatchers.IO) {
        try {
            val connection = xmppManager.getConnection()?.takeIf { it.isAuthenticated } ?: return@withContext null
            // Provider registration comes before every send in both request helpers, so the reply
            // can be parsed into a WalletIq before the cast.
            WalletIq.registerProvider()
            val request = WalletIq.query().apply {
                type = IQ.Type.get
                // The request goes to the bare domain of the logged-in user, not to a user
                // address.
                to = JidCreate.domainBareFrom(connection.user.asBareJid().domain)
            }
            connection.createStanzaCollectorAndSend(request).nextResultOrThrow<Stanza>(12_000) as? WalletIq
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Throwable) {
            null
        }
    }

    /**
     * The default arguments are evaluated when the call is made, so they capture the session
     * current at that moment. updateCommerce instead passes in a session it captured earlier.
     */
    private suspend fun sendWalletIq(
        iq: WalletIq,
        expectedConnection: AbstractXMPPConnection? = xmppManager.getConnection(),
        expectedAccount: String? = xmppManager.authenticatedUserJid.value,
    ): WalletIq? = withContext(Dispatchers.IO) {
        // Reset so a failure left over from an earlier send can't be reported for this one.
        mutationFailure = null
        try {
            val connection = xmppManager.getConnection()?.takeIf { it.isAuthenticated } ?: return@withContext null
            // If the connection object or the account changed since the caller captured them,
            // nothing is sent. The CancellationException is rethrown below, so the caller's
            // coroutine stops instead of treating this as a rejection.
            if (connection !== expectedConnection ||
                connection.user?.asBareJid()?.toString() != expectedAccount
            ) {
                throw CancellationException("wallet_session_changed")
            }
            WalletIq.registerProvider()
            val request = iq.apply {
                type = IQ.Type.set
                to = JidCreate.domainBareFrom(connection.user.asBareJid().domain)
            }
            // The collector is cancelled in the finally block, so it is removed whether a reply
            // arrives, the 15 s wait runs out or an error is thrown.
            val collector = connection.createStanzaCollectorAndSend(request)
            val response = try {
                collector.nextResultOrThrow<WalletIq>(15_000)
            } finally {
                collector.cancel()
            }
            // Checked again after the reply, so a result that arrives after a reconnect or an
            // account switch is dropped.
            if (xmppManager.getConnection() !== expectedConnection ||
                connection.user?.asBareJid()?.toString() != expectedAccount
            ) {
                throw CancellationException("wallet_session_changed")
            }
            response
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: XMPPException.XMPPErrorException) {
            // A conflict condition maps to PRICE_CHANGED and every other condition maps to
            // PURCHASE_REJECTED. The purchase key is cleared for any set IQ that gets an error,
            // not only for purchases.
            val error = exception.stanzaError
            mutationFailure =
                when (error?.condition) {
                    StanzaError.Condition.conflict -> WalletError.PRICE_CHANGED
                    else -> WalletError.PURCHASE_REJECTED
                }
            // A rejected request will not be applied, so its idempotency key is dropped on the main thread.
            withContext(Dispatchers.Main.immediate) {
                clearPurchaseRequest()
            }
            null
        } catch (exception: Throwable) {
            // Timeouts and other failures keep the stored purchase key, so a retry with the same
            // signature sends the same request id.
            null
        }
    }

    /**
     * Ignored while another operation is loading. A successful reply replaces the whole state and
     * keeps only roomCheck.
     */
    fun refresh() {
        if (_state.value.loading) return
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null, purchaseDone = false)
            val response = queryWallet()
            val purchaseId = savedState.get<String>(PURCHASE_REQUEST_KEY)
            // This confirms a purchase whose reply was lost. For example, if the key holds id abc
            // and a transaction with id abc comes back, the key is cleared and purchaseDone turns
            // true.
            val purchaseVisible = response?.transactions?.any { it.id == purchaseId } == true
            if (purchaseVisible) clearPurchaseRequest()
            // On failure the earlier wallet data stays visible and only the error is set.
            _state.value = if (response == null) {
                _state.value.copy(loading = false, error = walletError())
            } else {
                WalletUiState(
                    loading = false,
                    balance = response.balance,
                    stcPerUsd = response.stcPerUsd,
                    rateRevision = response.rateRevision,
                    roomDiscount = response.roomDiscount,
                    products = response.products,
                    transactions = response.transactions,
                    subscriptions = response.subscriptions,
                    entitlements = response.entitlements,
                    agencyBalance = response.agencyBalance,
                    isOwner = response.isOwner,
                    isRechargeAgent = response.isRechargeAgent,
                    isPlatformAdmin = response.isPlatformAdmin,
                    isSupporter = response.isSupporter,
                    purchaseDone = purchaseVisible,
                    roomCheck = _state.value.roomCheck,
                )
            }
        }
    }

    /**
     * Empty and invalid names are settled at once without a lookup. Valid names wait 400 ms, so
     * fast typing cancels the earlier jobs before they reach the network.
     */
    fun checkRoom(name: String) {
        roomCheckJob?.cancel()
        checkedRoomName = RoomNameValidator.normalize(name)
        when {
            checkedRoomName.isEmpty() -> _state.value = _state.value.copy(roomCheck = RoomCheckStatus.EMPTY)
            !RoomNameValidator.validRoomAddress(checkedRoomName) -> _state.value = _state.value.copy(roomCheck = RoomCheckStatus.INVALID)
            else -> {
                _state.value = _state.value.copy(roomCheck = RoomCheckStatus.CHECKING)
                val expected = checkedRoomName
                roomCheckJob = viewModelScope.launch {
                    delay(400)
                    val status =
                        withContext(Dispatchers.IO) { checkRoomResult(this@WalletViewModel, expected) }
                    // If the user typed another name during the lookup, checkedRoomName no longer
                    // equals expected and this result is thrown away.
                    if (checkedRoomName == expected) _state.value = _state.value.copy(roomCheck = status)
                }
            }
        }
    }

    fun purchaseRoomPin(
        room: String,
        product: WalletProduct,
        months: Int,
    ) {
        // Returns silently unless the last room check ended in OWNED.
        if (_state.value.loading || _state.value.roomCheck != RoomCheckStatus.OWNED) return
        val normalized = RoomNameValidator.normalize(room)
        // The room must be the same name that was checked, still a valid address, and months must
        // be in 1..12. Otherwise PURCHASE_REJECTED is shown without sending anything.
        if (normalized != checkedRoomName || !RoomNameValidator.validRoomAddress(normalized) || months !in 1..MAX_PURCHASE_MONTHS) {
            _state.value = _state.value.copy(error = WalletError.PURCHASE_REJECTED)
            return
        }
        // The signature covers the room, product code and months, so repeating the same purchase
        // reuses its id and a different one is refused while this one is pending.
        val requestId =
            purchaseRequest(
                "room|$normalized|${product.code}|$months",
            ) ?: run {
                _state.value = _state.value.copy(error = WalletError.PENDING_OPERATION)
                return
            }
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null, purchaseDone = false)
            val error =
                withContext(Dispatchers.IO) {
                    purchaseRoomError(normalized, product, months, requestId)
                }
            if (error != null) {
                _state.value = _state.value.copy(loading = false, error = error)
                return@launch
            }
            // The key is cleared before the refetch, so a failed refetch can't leave the finished
            // purchase marked as pending.
            clearPurchaseRequest()
            val response = queryWallet()
            _state.value =
                if (response == null) {
                    // The purchase succeeded even if the refetch failed, so purchaseDone is still
                    // set over the older data.
                    _state.value.copy(loading = false, purchaseDone = true)
                } else {
                    WalletUiState(
                        loading = false,
                        balance = response.balance,
                        stcPerUsd = response.stcPerUsd,
                        rateRevision = response.rateRevision,
                        roomDiscount = response.roomDiscount,
                        products = response.products,
                        transactions = response.transactions,
                        subscriptions = response.subscriptions,
                        entitlements = response.entitlements,
                        agencyBalance = response.agencyBalance,
                        isOwner = response.isOwner,
                        isRechargeAgent = response.isRechargeAgent,
                        isPlatformAdmin = response.isPlatformAdmin,
                        isSupporter = response.isSupporter,
                        purchaseDone = true,
                        roomCheck = _state.value.roomCheck,
                    )
                }
        }
    }

    /**
     * Returns null on success, otherwise the error to show. expectedTotal is price × months, for
     * example 250 × 3 = 750.
     */
    private suspend fun purchaseRoomError(
        room: String,
        product: WalletProduct,
        months: Int,
        requestId: String,
    ): WalletError? {
        val response =
            sendWalletIq(
                WalletIq.purchase(
                    room = room,
                    product = product.code,
                    months = months,
                    expectedTotal = product.price * months,
                    requestId = requestId,
                ),
            )
        return when {
            response != null -> null
            // A lost connection takes priority over any recorded stanza error.
            xmppManager.getConnection()?.isAuthenticated != true -> WalletError.DISCONNECTED
            else -> mutationFailure ?: WalletError.PURCHASE_REJECTED
        }
    }

    /**
     * The set reply itself carries the wallet, so no refetch follows. roomCheck is not copied, so
     * it returns to the WalletUiState default.
     */
    fun purchaseService(
        product: WalletProduct,
        months: Int,
    ) {
        if (_state.value.loading || months !in 1..MAX_PURCHASE_MONTHS) return
        val requestId =
            purchaseRequest("member|${product.code}|$months") ?: run {
                _state.value = _state.value.copy(error = WalletError.PENDING_OPERATION)
                return
            }
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null, purchaseDone = false)
            val response =
                sendWalletIq(
                    WalletIq.purchaseService(
                        product.code,
                        months,
                        requestId,
                        product.price * months,
                    ),
                )
            if (response == null) {
                val error =
                    if (xmppManager.getConnection()?.isAuthenticated == true) {
                        mutationFailure ?: WalletError.PURCHASE_REJECTED
                    } else {
                        WalletError.DISCONNECTED
                    }
                _state.value = _state.value.copy(loading = false, error = error)
                return@launch
            }
            clearPurchaseRequest()
            _state.value =
                WalletUiState(
                    loading = false,
                    balance = response.balance,
                    stcPerUsd = response.stcPerUsd,
                    rateRevision = response.rateRevision,
                    roomDiscount = response.roomDiscount,
                    products = response.products,
                    transactions = response.transactions,
                    subscriptions = response.subscriptions,
                    entitlements = response.entitlements,
                    agencyBalance = response.agencyBalance,
                    isOwner = response.isOwner,
                    isRechargeAgent = response.isRechargeAgent,
                    isPlatformAdmin = response.isPlatformAdmin,
                    isSupporter = response.isSupporter,
                    purchaseDone = true,
                )
        }
    }

    /**
     * The note is trimmed both here and in the request signature, so notes that differ only in
     * outer spaces share one request id.
     */
    fun chargeCustomer(
        customer: String,
        amount: Long,
        note: String,
    ) = submitAgencyOperation("charge", customer, amount, note) { target, requestId ->
        WalletIq.chargeCustomer(target, amount, note.trim(), requestId)
    }

    fun fundAgency(
        agent: String,
        amount: Long,
        note: String,
    ) = submitAgencyOperation("fund", agent, amount, note) { target, requestId ->
        WalletIq.fundAgency(target, amount, note.trim(), requestId)
    }

    /**
     * The target is resolved with the logged-in user's domain and reduced to the part before @. An
     * unresolvable or blank result, or an amount outside 1..100,000,000, sets RECHARGE_REJECTED
     * without sending.
     */
    private fun submitAgencyOperation(
        kind: String,
        target: String,
        amount: Long,
        note: String,
        buildRequest: (String, String) -> WalletIq,
    ) {
        if (_state.value.loading) return
        val connection = xmppManager.getConnection()
        val domain = connection?.user?.asBareJid()?.domain?.toString()
        val targetAccount =
            domain
                ?.let { platformAccountJid(target, it)?.substringBefore('@') }
                ?.takeIf { it.isNotBlank() }
        if (targetAccount == null ||
            amount !in 1..MAX_WALLET_AMOUNT
        ) {
            _state.value = _state.value.copy(error = WalletError.RECHARGE_REJECTED)
            return
        }
        // The signature uses the resolved account rather than the raw input, so two spellings of
        // the same account reuse one id.
        val requestId = agencyRequest("$kind|$targetAccount|$amount|${note.trim()}")
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null, operationId = null)
            val response =
                withContext(Dispatchers.IO) {
                    sendWalletIq(buildRequest(targetAccount, requestId))
                }
            if (response == null) {
                _state.value =
                    _state.value.copy(
                        loading = false,
                        error =
                            if (xmppManager.getConnection()?.isAuthenticated == true) {
                                // mutationFailure is not consulted here, so any failure while
                                // still connected is shown as RECHARGE_REJECTED.
                                WalletError.RECHARGE_REJECTED
                            } else {
                                WalletError.DISCONNECTED
                            },
                    )
                return@launch
            }
            clearAgencyRequest()
            val wallet = queryWallet()
            _state.value =
                if (wallet == null) {
                    // The operation id shown comes from the reply, or falls back to the local
                    // request id when the reply has none.
                    _state.value.copy(loading = false, operationId = response.operationId ?: requestId)
                } else {
                    WalletUiState(
                        loading = false,
                        balance = wallet.balance,
                        stcPerUsd = wallet.stcPerUsd,
                        rateRevision = wallet.rateRevision,
                        roomDiscount = wallet.roomDiscount,
                        products = wallet.products,
                        transactions = wallet.transactions,
                        subscriptions = wallet.subscriptions,
                        entitlements = wallet.entitlements,
                        agencyBalance = wallet.agencyBalance,
                        isOwner = wallet.isOwner,
                        isRechargeAgent = wallet.isRechargeAgent,
                        isPlatformAdmin = wallet.isPlatformAdmin,
                        isSupporter = wallet.isSupporter,
                        operationId = response.operationId ?: requestId,
                    )
                }
        }
    }

    /**
     * Only an owner can call this, and any invalid field makes it return silently. The code must
     * be 1 to 48 letters, digits, _ or -; both titles must be non-blank; the base price must be in
     * 1..100,000,000; and the duration must be in 1..3,660 days.
     */
    fun updateProduct(product: WalletProduct) {
        if (_state.value.loading ||
            !_state.value.isOwner ||
            !CODE_PATTERN.matches(product.code) ||
            product.titleAr.isBlank() ||
            product.titleEn.isBlank() ||
            product.basePrice !in 1..MAX_WALLET_AMOUNT ||
            product.durationDays !in 1..3_660
        ) return
        updateCommerce(WalletIq.setProduct(product))
    }

    /**
     * The reason is trimmed and must be 8 to 500 characters. The rate revision sent is the one
     * from the last loaded state.
     */
    fun updateRate(
        rate: Long,
        reason: String,
    ) {
        if (_state.value.loading ||
            !_state.value.isOwner ||
            rate !in 1..MAX_WALLET_AMOUNT ||
            reason.trim().length !in 8..500
        ) return
        updateCommerce(WalletIq.setRate(rate, _state.value.rateRevision, reason.trim()))
    }

    /**
     * The reply replaces the whole state, so roomCheck and other fields not passed go back to
     * their defaults.
     */
    fun setAutoRenew(
        subscriptionId: String,
        enabled: Boolean,
    ) {
        if (_state.value.loading || subscriptionId.isBlank()) return
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null, subscriptionDone = false)
            val response = sendWalletIq(WalletIq.setAutoRenew(subscriptionId, enabled))
            _state.value =
                if (response == null) {
                    _state.value.copy(
                        loading = false,
                        error =
                            if (xmppManager.getConnection()?.isAuthenticated == true) {
                                WalletError.SUBSCRIPTION_UPDATE_REJECTED
                            } else {
                                WalletError.DISCONNECTED
                            },
                    )
                } else {
                    WalletUiState(
                        loading = false,
                        balance = response.balance,
                        stcPerUsd = response.stcPerUsd,
                        rateRevision = response.rateRevision,
                        roomDiscount = response.roomDiscount,
                        products = response.products,
                        transactions = response.transactions,
                        subscriptions = response.subscriptions,
                        entitlements = response.entitlements,
                        agencyBalance = response.agencyBalance,
                        isOwner = response.isOwner,
                        isRechargeAgent = response.isRechargeAgent,
                        isPlatformAdmin = response.isPlatformAdmin,
                        isSupporter = response.isSupporter,
                        subscriptionDone = true,
                    )
                }
        }
    }

    /**
     * The third argument to setAutoRenew is true here. Only the entitlement-related fields are
     * merged, so products, transactions and subscriptions stay as they were. A disconnect is not
     * told apart from a rejection.
     */
    fun setEntitlementAutoRenew(
        entitlementId: String,
        enabled: Boolean,
    ) {
        if (_state.value.loading || entitlementId.isBlank()) return
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null, subscriptionDone = false)
            val response = sendWalletIq(WalletIq.setAutoRenew(entitlementId, enabled, true))
            _state.value =
                if (response == null) {
                    _state.value.copy(loading = false, error = WalletError.SUBSCRIPTION_UPDATE_REJECTED)
                } else {
                    _state.value.copy(
                        loading = false,
                        balance = response.balance,
                        stcPerUsd = response.stcPerUsd,
                        rateRevision = response.rateRevision,
                        roomDiscount = response.roomDiscount,
                        entitlements = response.entitlements,
                        isSupporter = response.isSupporter,
                        subscriptionDone = true,
                    )
                }
        }
    }

    /**
     * The session is captured before launching and checked again inside the coroutine. It is then
     * passed explicitly, so every check in sendWalletIq compares against the session at the moment
     * of the call.
     */
    private fun updateCommerce(request: WalletIq) {
        val expectedConnection = xmppManager.getConnection()?.takeIf { it.isAuthenticated } ?: return
        val expectedAccount = expectedConnection.user?.asBareJid()?.toString() ?: return
        viewModelScope.launch {
            if (xmppManager.getConnection() !== expectedConnection ||
                xmppManager.authenticatedUserJid.value != expectedAccount
            ) return@launch
            _state.value = _state.value.copy(loading = true, error = null, productDone = false)
            // The finally block clears loading even when sendWalletIq throws on a session change,
            // which the other callers don't do.
            try {
                val response = sendWalletIq(request, expectedConnection, expectedAccount)
                _state.value =
                    if (response == null) {
                        _state.value.copy(loading = false, error = WalletError.PRODUCT_UPDATE_REJECTED)
                    } else {
                        _state.value.copy(
                            loading = false,
                            balance = response.balance,
                            stcPerUsd = response.stcPerUsd,
                            rateRevision = response.rateRevision,
                            roomDiscount = response.roomDiscount,
                            products = response.products,
                            transactions = response.transactions,
                            productDone = true,
                        )
                    }
            } finally {
                _state.value = _state.value.copy(loading = false)
            }
        }
    }

    /**
     * Tells a server failure apart from a lost connection by checking whether the current
     * connection is still authenticated.
     */
    private fun walletError(): WalletError =
        if (xmppManager.getConnection()?.isAuthenticated == true) WalletError.SERVER_UNAVAILABLE else WalletError.DISCONNECTED

    /**
     * The consume functions are called by the UI after it shows a one-shot notice, so that notice
     * is not shown again.
     */
    fun consumeProductNotice() {
        _state.value = _state.value.copy(productDone = false)
    }

    fun consumePurchaseNotice() {
        _state.value = _state.value.copy(purchaseDone = false)
    }

    fun consumeSubscriptionNotice() {
        _state.value = _state.value.copy(subscriptionDone = false)
    }

    /**
     * Clears the agency result id that submitAgencyOperation set.
     */
    fun consumeOperationNotice() {
        _state.value = _state.value.copy(operationId = null)
    }

    companion object {
        private val CODE_PATTERN = "[A-Za-z0-9_-]{1,48}".toRegex()
        private const val MAX_PURCHASE_MONTHS = 12
        /**
         * The one cap shared by agency amounts, product base prices and exchange rates.
         */
        private const val MAX_WALLET_AMOUNT = 100_000_000L
        /**
         * These keys live in SavedStateHandle. Purchase and agency each keep their own signature
         * and id, so one operation of each kind can be pending at once.
         */
        private const val AGENCY_SIGNATURE_KEY = "agencySignature"
        private const val AGENCY_REQUEST_KEY = "agencyRequestId"
        private const val PURCHASE_SIGNATURE_KEY = "purchaseSignature"
        private const val PURCHASE_REQUEST_KEY = "purchaseRequestId"
    }
}

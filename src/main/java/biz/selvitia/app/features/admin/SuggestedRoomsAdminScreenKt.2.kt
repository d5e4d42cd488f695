/*
 * These private handlers sit between a suggested-rooms admin screen's inputs and its state. Text
 * handlers clean or clamp input before passing it to setter functions. Button handlers start
 * confirm, save, style and pricing work as coroutines in a caller-supplied scope, passing along
 * the screen's MutableState holders. The few composables render option labels from numbers or
 * string resources. No handler keeps state of its own; all shared state lives in the MutableState
 * objects the caller passes in.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.SuggestedRoom
import biz.selvitia.app.core.util.xmpp.SuggestionPricing
import biz.selvitia.app.core.util.xmpp.SuggestionStyle
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.material3.Text

/**
 * Has an empty body, so passing it as a callback makes that event have no effect.
 */
private fun onNoop() {

}

private fun onConfirmAction(
    scope: CoroutineScope,
    busyState: MutableState<*>,
    statusState: MutableState<*>,
    manager: XmppManager?,
    key: String,
    value: String,
    resultState: MutableState<*>
) {
    // Runs confirmAction in a coroutine launched in the given scope, so the handler returns before
    // that work finishes.
    scope.launch {
        confirmAction(busyState, statusState, manager, key, value, resultState)
    }
}

private fun onRankChanged(rank: Int, rankState: MutableIntState) {
    // Forwards the picked rank as-is, with no range check here.
    setRank(rankState, rank)
}

@Composable
private fun RankOptionText(rank: Int) {
    Text(rank.toString())
}

private fun onRoomNameChanged(nameState: MutableState<String>, value: String) {
    // Trims before cutting, so surrounding spaces don't count toward the 256-character cap; for
    // example, "  lobby  " becomes "lobby".
    setRoomName(nameState, value.trim().take(256))
}

// Drops control characters and ignores input longer than 240 UTF-8 bytes.
private fun onMessageChanged(messageState: MutableState<String>, value: String) {
    // Codes below 32 include tab and newline, so the message always ends up on one line; code 127
    // is removed too.
    val safe = value.filter { it.code >= 32 && it != '\u007f' }
    // The limit counts bytes, not characters, so 240 ASCII letters pass but only 80 three-byte
    // characters do. Input over the limit is dropped and the previous message stays.
    if (safe.toByteArray(Charsets.UTF_8).size <= 240) {
        setMessage(messageState, safe)
    }
}

private fun onPlacementToggled(bit: Int, placementsState: MutableIntState, checked: Boolean) {
    val current = getPlacements(placementsState)
    // Treats placements as a bit mask. With current 0b101, checking bit 0b010 gives 0b111.
    // Unchecking 0b100 gives 0b001, because and with the inverted bit clears only that bit.
    val updated = if (checked) {
        current or bit
    } else {
        current and bit.inv()
    }
    setPlacements(placementsState, updated)
}

private fun onDigitsChanged(digitsState: MutableState<String>, value: String) {
    // Keeps only digit characters and then the first three, so "1a2b34" becomes "123".
    // Char.isDigit also accepts digits from other scripts.
    val filtered = value.filter { it.isDigit() }.take(3)
    setDigits(digitsState, filtered)
}

private fun onCountSelected(count: Int, countState: MutableIntState) {
    setCount(countState, count)
}

@Composable
private fun CountOptionText(textRes: Int) {
    Text(stringResource(textRes))
}

private fun onSaveClick(
    scope: kotlinx.coroutines.CoroutineScope,
    manager: XmppManager?,
    nameState: MutableState<String>,
    messageState: MutableState<String>,
    digitsState: MutableState<*>,
    nowMillis: Long,
    rankState: MutableIntState,
    rankValueState: MutableState<*>,
    placementsState: MutableIntState,
    conversionEnabled: Boolean,
    statusState: MutableState<String>,
    savingState: MutableState<Boolean>,
    publishingState: MutableState<Boolean>,
    serverState: MutableState<String>,
    queryState: MutableState<String>,
    itemsState: MutableState<*>,
    errorState: MutableState<String>,
    qualityState: MutableState<String>,
    placementState: MutableState<String>,
    listingState: MutableState<String>,
    requestState: MutableState<String>,
    requesterState: MutableState<String>,
    stateState: MutableState<String>
) {
    // nowMillis is the value captured when the handler is called, not when the coroutine runs. The
    // scope itself is handed into saveClick as well.
    scope.launch {
        saveClick(
            manager,
            nameState,
            messageState,
            digitsState,
            nowMillis,
            rankState,
            rankValueState,
            placementsState,
            scope,
            conversionEnabled,
            statusState,
            savingState,
            publishingState,
            serverState,
            queryState,
            itemsState,
            errorState,
            qualityState,
            placementState,
            listingState,
            requestState,
            requesterState,
            stateState
        )
    }
}

private fun onRoomSelected(
    room: SuggestedRoom,
    rankState: MutableIntState,
    nameState: MutableState<String>,
    messageState: MutableState<String>,
    placementsState: MutableIntState
) {
    // Loads the chosen room into the edit fields. Rank, name, message and placements are all
    // overwritten together.
    setRank(rankState, room.rank)
    // The name field gets the part of the jid before the first '@'. A jid without '@' is kept
    // whole.
    setRoomName(nameState, room.jid.substringBefore('@'))
    setMessage(messageState, room.message)
    setPlacements(placementsState, room.placements)
}

private fun onRankSelected(room: SuggestedRoom, rankState: MutableState<Int?>) {
    // Writes the room's rank into a nullable holder, separate from the MutableIntState used by
    // onRoomSelected.
    setRankValue(rankState, room.rank)
}

private fun onLabelTextChanged(value: String, labelState: MutableState<String>) {
    setLabelText(labelState, value)
}

@Composable
private fun LabelOptionText(textRes: Int) {
    Text(stringResource(textRes))
}

private fun onDetailChanged(value: String, detailState: MutableState<String>) {
    setDetailText(detailState, value)
}

@Composable
private fun DetailOptionText(textRes: Int) {
    Text(stringResource(textRes))
}

private fun onNoteChanged(value: String, noteState: MutableState<String>) {
    setNoteText(noteState, value)
}

@Composable
private fun NoteOptionText(textRes: Int) {
    Text(stringResource(textRes))
}

private fun onStyleConfirm(
    scope: kotlinx.coroutines.CoroutineScope,
    styleState: MutableState<SuggestionStyle?>,
    statusState: MutableState<String>,
    errorState: MutableState<String>,
    manager: XmppManager?,
    publishingState: MutableState<Boolean>,
    serverState: MutableState<String>,
    queryState: MutableState<String>,
    conversionEnabled: Boolean,
    itemsState: MutableState<*>,
    qualityState: MutableState<String>,
    placementsState: MutableState<String>,
    listingState: MutableState<String>,
    requestState: MutableState<String>,
    requesterState: MutableState<String>,
    savingState: MutableState<Boolean>,
    stateState: MutableState<String>,
    storedState: MutableState<*>
) {
    // With no style chosen the handler returns without launching anything, so publishStyle never
    // sees null.
    val value = getStyle(styleState) ?: return
    scope.launch {
        publishStyle(
            statusState,
            errorState,
            manager,
            value,
            publishingState,
            serverState,
            queryState,
            scope,
            conversionEnabled,
            itemsState,
            qualityState,
            placementsState,
            listingState,
            styleState,
            requestState,
            requesterState,
            savingState,
            stateState,
            storedState
        )
    }
}

private fun onSalesPriceChanged(priceState: MutableState<String>, value: String) {
    setSalesPrice(priceState, value)
}

private fun onMonthlyPriceChanged(priceState: MutableState<String>, value: String) {
    setMonthlyPrice(priceState, value)
}

private fun onSalesSummaryPriceChanged(priceState: MutableState<String>, value: String) {
    setSalesSummaryPrice(priceState, value)
}

private fun onAuditPriceChanged(priceState: MutableState<String>, value: String) {
    setAuditPrice(priceState, value)
}

private fun onNumericInput(onValue: (String) -> Unit, value: String) {
    // Thirteen digits can reach 9,999,999,999,999, above the pricing limit. The range check in
    // onPricingSubmit is what rejects values such as 2000000000000.
    onValue(value.filter { it.isDigit() }.take(13))
}

@Composable
private fun PricingFieldLabel(labelRes: Int) {
    // Inserts the resolved label text as the argument of the suggested_pricing_field format
    // string.
    Text(stringResource(R.string.suggested_pricing_field, stringResource(labelRes)))
}

private fun onPricingSubmit(
    scope: kotlinx.coroutines.CoroutineScope,
    pricingState: MutableState<SuggestionPricing?>,
    salesState: MutableState<String>,
    monthlyState: MutableState<String>,
    summaryState: MutableState<String>,
    auditState: MutableState<String>,
    errorState: MutableState<Boolean>,
    statusState: MutableState<String>,
    manager: XmppManager?,
    conversionEnabled: Boolean,
    savingState: MutableState<Boolean>,
    publishingState: MutableState<Boolean>,
    serverState: MutableState<String>,
    queryState: MutableState<String>,
    itemsState: MutableState<*>,
    qualityState: MutableState<String>,
    placementsState: MutableState<String>,
    listingState: MutableState<String>
) {
    // A null pricing ends the submit silently. The error flag is not set in that case.
    val pricing = getPricing(pricingState) ?: return
    val values = listOf(
        getSalesPrice(salesState),
        getMonthlyPrice(monthlyState),
        getSalesSummaryPrice(summaryState),
        getAuditPrice(auditState)
    )
    // toLongOrNull turns an empty or non-numeric field into null, which the next check treats as
    // invalid.
    val numbers = values.map { it.toLongOrNull() }
    // Each of the four values must lie in 0 through 1,000,000,000,000 inclusive. One bad field
    // sets the error flag and stops the submit, so nothing is saved; for example, 1000000000001
    // fails.
    if (numbers.any { it == null || it !in 0L..1_000_000_000_000L }) {
        setError(errorState, true)
        return
    }
    scope.launch {
        // numbers keeps the order sales, monthly, summary, audit. It is still typed List<Long?>,
        // but every entry is non-null after the check.
        savePricing(
            pricing,
            numbers,
            statusState,
            errorState,
            manager,
            scope,
            conversionEnabled,
            savingState,
            publishingState,
            serverState,
            queryState,
            itemsState,
            qualityState,
            placementsState,
            listingState,
            pricingState,
            salesState,
            monthlyState,
            summaryState,
            auditState
        )
    }
}

/**
 * This handler and the three below it each pass one fixed key string to the given callback and do
 * nothing else.
 */
private fun onSalesSelected(onSelect: (String) -> Unit) {
    onSelect("sales")
}

private fun onMonthlySelected(onSelect: (String) -> Unit) {
    onSelect("monthly")
}

private fun onSalesSummarySelected(onSelect: (String) -> Unit) {
    onSelect("sales-summary")
}

private fun onAuditSelected(onSelect: (String) -> Unit) {
    onSelect("audit")
}

private fun onRefreshClick(
    scope: kotlinx.coroutines.CoroutineScope,
    conversionEnabled: Boolean,
    placementState: MutableState<String>,
    listingState: MutableState<String>,
    requestState: MutableState<String>,
    requesterState: MutableState<String>,
    manager: XmppManager?,
    queryState: MutableState<String>,
    itemsState: MutableState<*>,
    errorState: MutableState<String>,
    qualityState: MutableState<String>,
    statusState: MutableState<String>,
    publishingState: MutableState<Boolean>,
    savingState: MutableState<Boolean>,
    refreshingState: MutableState<Boolean>,
    storedState: MutableState<*>,
    styleState: MutableState<*>,
    pricingState: MutableState<*>
) {
    // Unlike the other action handlers, this one calls refresh directly instead of launching a
    // coroutine. The scope is passed along to refresh.
    refresh(
        scope,
        conversionEnabled,
        placementState,
        listingState,
        requestState,
        requesterState,
        manager,
        queryState,
        itemsState,
        errorState,
        qualityState,
        statusState,
        publishingState,
        savingState,
        refreshingState,
        storedState,
        styleState,
        pricingState
    )
}

private fun onCounterChanged(counter: Int, counterState: MutableIntState) {
    // Stores the counter value unchanged, with no clamping.
    setCounter(counterState, counter)
}

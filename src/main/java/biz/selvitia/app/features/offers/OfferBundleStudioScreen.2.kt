package biz.selvitia.app.features.offers

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.features.catalog.ServiceCatalogKind
import biz.selvitia.app.features.catalog.ServiceCatalogSource
import biz.selvitia.app.features.scenes.SceneSource
import org.json.JSONObject

private fun setTextValue(state: MutableState<String>, s: String) {
    state.value = s
}

private fun createAccountFlagState(draft: OfferBundleDraft?): MutableState<Boolean> {
    // The flag is true only when the audience type is exactly "account". A null draft, null
    // audience or any other type gives false.
    val type = draft?.audience?.type
    return mutableStateOf(type == "account")
}

private fun readAccountFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeAccountFlag(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun createPopupState(draft: OfferBundleDraft?): MutableState<Boolean> {
    // The popup flag defaults to true when there is no draft or its popup value is null.
    return mutableStateOf(draft?.popup ?: true)
}

private fun readPopupFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writePopupFlag(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun createPerAccountState(draft: OfferBundleDraft?): MutableState<Int> {
    // The per-account count defaults to 1 when there is no draft or its value is null.
    return mutableStateOf(draft?.perAccount ?: 1)
}

private fun readPerAccount(state: MutableState<Int>): Int {
    return state.value
}

private fun writePerAccount(state: MutableState<Int>, i: Int) {
    state.value = i
}

// Components are saved as their JSON strings.
private fun saveComponents(scope: SaverScope, list: List<BundleComponent>): List<String> {
    // The scope is not used. Each component becomes its JSON string so the list can be kept in
    // saved state as plain strings. restoreComponents reverses this.
    return list.map { it.json().toString() }
}

private fun restoreComponents(list: List<String>): List<BundleComponent> {
    // JSONObject throws JSONException on text that is not a JSON object, so only strings from
    // saveComponents belong here.
    return list.map { BundleComponent.parse(JSONObject(it)) }
}

private fun createComponentsState(draft: OfferBundleDraft?): MutableState<List<BundleComponent>> {
    // A missing draft or null components list starts the editor with no component rows.
    return mutableStateOf(draft?.components ?: emptyList())
}

fun readComponents(state: MutableState<List<BundleComponent>>): List<BundleComponent> {
    return state.value
}

fun writeComponents(state: MutableState<List<BundleComponent>>, list: List<BundleComponent>) {
    state.value = list
}

private fun readPrimaryKind(state: MutableState<ServiceCatalogKind>): ServiceCatalogKind {
    return state.value
}

private fun writePrimaryKind(state: MutableState<ServiceCatalogKind>, kind: ServiceCatalogKind) {
    state.value = kind
}

private fun readSecondaryKind(state: MutableState<ServiceCatalogKind>): ServiceCatalogKind {
    return state.value
}

private fun writeSecondaryKind(state: MutableState<ServiceCatalogKind>, kind: ServiceCatalogKind) {
    state.value = kind
}

private fun readDraft(state: MutableState<OfferBundleDraft>): OfferBundleDraft {
    return state.value
}

private fun writeDraft(state: MutableState<OfferBundleDraft>, draft: OfferBundleDraft) {
    state.value = draft
}

// Lays out the editor list: notes, text fields, one row per component, pickers and actions.
private fun buildDraftItems(
    showUncertain: Boolean,
    componentsState: MutableState<List<BundleComponent>>,
    onConfirm: () -> Unit,
    confirmed: Boolean,
    firstTextState: MutableState<String>,
    editable: Boolean,
    secondTextState: MutableState<String>,
    thirdTextState: MutableState<String>,
    fourthTextState: MutableState<String>,
    fifthTextState: MutableState<String>,
    catalogSource: ServiceCatalogSource,
    sceneSource: SceneSource,
    primaryKindState: MutableState<ServiceCatalogKind>,
    secondaryKindState: MutableState<ServiceCatalogKind>,
    priceState: MutableState<String>,
    descriptionState: MutableState<String>,
    notesState: MutableState<String>,
    tagState: MutableState<String>,
    limitState: MutableState<String>,
    validityState: MutableState<String>,
    reviewState: MutableState<String>,
    audienceState: MutableState<String>,
    onCheckout: (String, String) -> Unit,
    draft: OfferBundleDraft?,
    checkoutState: MutableState<Boolean>,
    scope: LazyListScope,
) {
    // The notes row comes first and reads the component list itself, so the gift note follows list
    // changes without the caller passing a flag.
    scope.item { renderDraftNotes(componentsState) }
    if (showUncertain) {
        // This row is shown only when showUncertain is set. Its button turns off once confirmed is
        // true, so it can't fire onConfirm a second time.
        scope.item { renderUncertainHint(onConfirm, confirmed) }
    }
    scope.item { renderFirstTextField(firstTextState, editable) }
    scope.item { renderSecondTextField(secondTextState, editable) }
    scope.item { renderThirdTextField(thirdTextState, editable) }
    scope.item { renderFourthTextField(fourthTextState, editable) }
    scope.item { renderFifthTextField(fifthTextState, editable) }
    scope.item { Text(stringResource(R.string.bundle_components)) }
    // The list is read once per build. Rows below reflect the components at that moment, and a new
    // list written to componentsState produces a new set of rows.
    val components = readComponents(componentsState)
    // Each component's JSON text is its lazy-list key. Compose requires keys to be unique, so two
    // components with identical JSON must not be in the list together. Editing a component changes
    // its key, so Compose treats it as a new row and drops that row's item-local state.
    scope.items(components, key = { it.json().toString() }) { component ->
        renderComponentCard(component, catalogSource, sceneSource, componentsState, editable)
    }
    scope.item { renderCatalogKindPickers(editable, primaryKindState, secondaryKindState, componentsState) }
    scope.item { renderOfferDetails(priceState, editable, descriptionState, notesState, tagState, limitState) }
    scope.item { renderValidityField(validityState, editable) }
    scope.item { renderReviewField(reviewState, editable) }
    scope.item { renderAudienceField(audienceState, editable) }
    scope.item { renderCheckoutAction(onCheckout) }
    scope.item { renderPublishAction(editable, draft, checkoutState) }
}

@Composable
private fun LazyItemScope.renderDraftNotes(state: MutableState<List<BundleComponent>>) {
    Text(stringResource(R.string.bundle_draft_only))
    val list = readComponents(state)
    // The kind must equal "gift" exactly, case included. One such component is enough to show the
    // funding rule.
    if (list.any { it.kind == "gift" }) {
        Text(stringResource(R.string.bundle_gift_funding_rule))
    }
}

@Composable
private fun LazyItemScope.renderUncertainHint(onConfirm: () -> Unit, confirmed: Boolean) {
    val s = stringResource(R.string.bundle_uncertain)
    Text(
        s,
        color = MaterialTheme.colorScheme.error,
    )
    Button(
        onClick = onConfirm,
        enabled = !confirmed,
    ) {
        Text(stringResource(R.string.bundle_uncertain_confirm))
    }
}

@Composable
private fun LazyItemScope.renderFirstTextField(state: MutableState<String>, editable: Boolean) {
    val s = readFirstText(state)
    val style = multilingualInputTextStyle()
    val modifier = Modifier.fillMaxWidth()
    // When editable is false, the field still shows the current text but accepts no input.
    OutlinedTextField(
        value = s,
        onValueChange = { onFirstTextChanged(state, it) },
        modifier = modifier,
        enabled = editable,
        textStyle = style,
        label = { Text(stringResource(R.string.bundle_title)) },
    )
}

/**
 * Every change is written as typed, with no trimming or length check.
 */
private fun onFirstTextChanged(state: MutableState<String>, s: String) {
    writeFirstText(state, s)
}

@Composable
private fun LazyItemScope.renderSecondTextField(state: MutableState<String>, editable: Boolean) {
    val s = readSecondText(state)
    val style = multilingualInputTextStyle()
    val modifier = Modifier.fillMaxWidth()
    OutlinedTextField(
        value = s,
        onValueChange = { onSecondTextChanged(state, it) },
        modifier = modifier,
        enabled = editable,
        textStyle = style,
        label = { Text(stringResource(R.string.bundle_subtitle)) },
    )
}

private fun onSecondTextChanged(state: MutableState<String>, s: String) {
    writeSecondText(state, s)
}

@Composable
private fun LazyItemScope.renderThirdTextField(state: MutableState<String>, editable: Boolean) {
    val s = readThirdText(state)
    val style = multilingualInputTextStyle()
    val modifier = Modifier.fillMaxWidth()
    OutlinedTextField(
        value = s,
        onValueChange = { onThirdTextChanged(state, it) },
        modifier = modifier,
        enabled = editable,
        textStyle = style,
        label = { Text(stringResource(R.string.bundle_description)) },
    )
}

private fun onThirdTextChanged(state: MutableState<String>, s: String) {
    writeThirdText(state, s)
}

@Composable
private fun LazyItemScope.renderFourthTextField(state: MutableState<String>, editable: Boolean) {
    val s = readFourthText(state)
    val style = multilingualInputTextStyle()
    val modifier = Modifier.fillMaxWidth()
    OutlinedTextField(
        value = s,
        onValueChange = { onFourthTextChanged(state, it) },
        modifier = modifier,
        enabled = editable,
        textStyle = style,
        label = { Text(stringResource(R.string.bundle_terms)) },
    )
}

private fun onFourthTextChanged(state: MutableState<String>, s: String) {
    writeFourthText(state, s)
}

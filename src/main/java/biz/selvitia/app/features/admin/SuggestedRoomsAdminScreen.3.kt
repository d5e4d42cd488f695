/*
 * Provides the building blocks of the suggested-rooms admin screen: composables that render
 * string-resource labels, a top bar with a back button, and confirm and cancel buttons, plus
 * handlers that launch coroutines to toggle, confirm or submit suggestions. The caller owns the
 * state as MutableState and MutableIntState holders, and the code here only reads or writes those
 * holders or passes them to work launched in a CoroutineScope. Every function marked @Composable
 * runs in the same order: skip if Compose allows it, open a trace section while tracing is on,
 * emit UI, then close the trace section. The confirm and cancel buttons keep their click lambdas
 * in the composer, so they get the same instance across recompositions until a key changes.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RecomposeScopeImplKt
import androidx.compose.runtime.SnapshotIntStateKt
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.res.StringResources_androidKt
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.SuggestedRoom
import biz.selvitia.app.core.util.xmpp.SuggestionAccess
import biz.selvitia.app.core.util.xmpp.SuggestionPricing
import biz.selvitia.app.core.util.xmpp.SuggestionStyle
import biz.selvitia.app.data.xmpp.XmppManager
import kotlin.text.StringsKt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.AppButton
import unnamed.AppIconButton
import unnamed.AppTopBar
import androidx.compose.material3.Text

@Composable
@ComposableTarget(applier = "androidx.compose.ui.UiComposable")
private fun showItem(resId: Int, composer: Composer, changed: Int) {
    // Skipping is allowed only when the low two bits of changed equal 2 and the composer reports
    // it may skip. For example, changed = 6 gives 6 and 3 = 2, which may skip, while changed = 7
    // gives 3 and always renders.
    if ((changed and 3) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
        return
    }
    // The trace start and end calls are both guarded by the same check, so a trace section is
    // opened only when one will also be closed.
    if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(
            -411326156,
            changed,
            -1,
            "biz.selvitia.app.features.admin.SuggestedRoomsAdminScreenContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SuggestedRoomsAdminScreen.kt:148)"
        )
    }
    // Only the resolved string is supplied, and every other Text parameter takes its default.
    Text(
        StringResources_androidKt.stringResource(resId, composer, 0),
        null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
        composer, 0, 0, 131070
    )
    if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd()
    }
}

private fun showAdminScreenWithFlags(
    manager: XmppManager,
    function: () -> Unit,
    function1: (String) -> Unit,
    i: Int,
    composer: Composer,
    changed: Int
) {
    // Bit 0 of the incoming flags is set before they are forwarded. For example, i = 6 becomes 7
    // and i = 7 stays 7.
    SuggestedRoomsAdminScreenContent(manager, function, function1, composer, RecomposeScopeImplKt.updateChangedFlags(i or 1))
}

/**
 * The call returns as soon as the coroutine is launched, and toggleSuggestion runs inside it. Note
 * that enabled is passed before thirdState there, unlike the order here.
 */
private fun handleToggle(scope: CoroutineScope, firstState: MutableState<Any?>, secondState: MutableState<Any?>, manager: XmppManager, thirdState: MutableState<Any?>, enabled: Boolean) {
    scope.launch {
        toggleSuggestion(firstState, secondState, manager, enabled, thirdState)
    }
}

private fun onKindChanged(state: MutableState<String>, s: String) {
    state.value = s
}

@Composable
@ComposableTarget(applier = "androidx.compose.ui.UiComposable")
private fun showAccessLabel(kind: String, composer: Composer, changed: Int) {
    if ((changed and 3) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
        return
    }
    if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(
            -459941342,
            changed,
            -1,
            "biz.selvitia.app.features.admin.SuggestedRoomsAdminScreenContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SuggestedRoomsAdminScreen.kt:176)"
        )
    }
    // accessLabel maps the kind string to the resource id that stringResource resolves, so each
    // kind value shows its own label.
    Text(
        StringResources_androidKt.stringResource(accessLabel(kind), composer, 0),
        null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
        composer, 0, 0, 131070
    )
    if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd()
    }
}

private fun counterValue(state: MutableIntState): Int {
    return state.intValue
}

/**
 * Trimming happens before the cap, so surrounding spaces never count toward the 256 limit. For
 * example, "  abc  " is stored as "abc", and a 300-character input keeps its first 256 characters
 * after trimming. The result is written through setSearchText to the holder passed in.
 */
private fun onNameChanged(state: MutableState<String>, s: String) {
    // Input is trimmed and capped at 256 characters
    setSearchText(state, s.trim().take(256))
}

@Composable
@ComposableTarget(applier = "androidx.compose.ui.UiComposable")
private fun showTargetLabel(state: MutableState<String>, composer: Composer, changed: Int) {
    if ((changed and 3) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
        return
    }
    if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(
            -1278051941,
            changed,
            -1,
            "biz.selvitia.app.features.admin.SuggestedRoomsAdminScreenContent.<anonymous>.<anonymous>.<anonymous> (SuggestedRoomsAdminScreen.kt:181)"
        )
    }
    // The room target string is chosen when StringsKt.w returns true for the current kind and
    // "room", otherwise the user target string is shown. The kind is read from the state at
    // composition, so changing the state recomposes this label.
    Text(
        StringResources_androidKt.stringResource(
            if (StringsKt.w(getKind(state), "room")) R.string.suggestion_access_room_target
            else R.string.suggestion_access_user_target,
            composer,
            0
        ),
        null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
        composer, 0, 0, 131070
    )
    if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd()
    }
}

/**
 * This works like handleToggle: it launches confirmRoom with the five holders and returns at once.
 */
private fun onConfirmRoom(scope: CoroutineScope, firstState: MutableState<Any?>, secondState: MutableState<Any?>, manager: XmppManager, thirdState: MutableState<Any?>, fourthState: MutableState<Any?>, fifthState: MutableState<Any?>) {
    scope.launch {
        confirmRoom(firstState, secondState, manager, thirdState, fourthState, fifthState)
    }
}

/**
 * Resetting to null leaves no selected index. cancelButton reaches the same result through
 * onCancelClicked.
 */
private fun onSelectionCleared(state: MutableState<Int?>) {
    state.value = null
}

@Composable
@ComposableTarget(applier = "androidx.compose.ui.UiComposable")
private fun confirmButton(
    scope: CoroutineScope,
    manager: XmppManager,
    i: Int,
    enabled: Boolean,
    firstState: MutableState<Any?>,
    secondState: MutableState<Any?>,
    thirdState: MutableState<Any?>,
    fourthState: MutableState<Any?>,
    fifthState: MutableState<Any?>,
    sixthState: MutableState<Any?>,
    seventhState: MutableState<Any?>,
    eighthState: MutableState<Any?>,
    ninthState: MutableState<Any?>,
    tenthState: MutableState<Any?>,
    eleventhState: MutableState<Any?>,
    twelfthState: MutableState<Any?>,
    thirteenthState: MutableState<Any?>,
    fourteenthState: MutableState<Any?>,
    fifteenthState: MutableState<Any?>,
    sixteenthState: MutableState<Any?>,
    composer: Composer,
    changed: Int
) {
    if ((changed and 3) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
        return
    }
    if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(
            755497570,
            changed,
            -1,
            "biz.selvitia.app.features.admin.SuggestedRoomsAdminScreenContent.<anonymous>.<anonymous> (SuggestedRoomsAdminScreen.kt:389)"
        )
    }
    // The non-short-circuit or makes all four changed checks run on every pass, so each key's
    // remembered value stays recorded. Only scope, manager, i and enabled decide whether the click
    // lambda is rebuilt. The state holders are captured as they were when it was last built.
    val invalid = composer.changedInstance(scope) or composer.changedInstance(manager) or composer.changed(i) or
        composer.changed(enabled)
    var onClick = composer.rememberedValue()
    // Composer.Empty marks the first composition, when no lambda has been stored yet.
    if (invalid || onClick == Composer.Empty) {
        val function: () -> Unit = {
            onConfirmClicked(
                scope,
                firstState,
                secondState,
                thirdState,
                manager,
                i,
                enabled,
                fourthState,
                fifthState,
                sixthState,
                seventhState,
                eighthState,
                ninthState,
                tenthState,
                eleventhState,
                twelfthState,
                thirteenthState,
                fourteenthState,
                fifteenthState,
                sixteenthState
            )
        }
        composer.updateRememberedValue(function)
        onClick = function
    }
    // rememberedValue returns Any?, so the stored lambda is cast back to its function type before
    // it is passed as onClick.
    @Suppress("UNCHECKED_CAST")
    AppButton.button(
        onClick as () -> Unit, null, false, null, null, null,
        `ComposableSingletons$SuggestedRoomsAdminScreenKt`.INSTANCE.`getLambda$1310045535$app`(),
        composer, 805306368, 510
    )
    if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd()
    }
}

private fun onConfirmClicked(
    scope: CoroutineScope,
    firstState: MutableState<Any?>,
    secondState: MutableState<Any?>,
    thirdState: MutableState<Any?>,
    manager: XmppManager,
    i: Int,
    enabled: Boolean,
    fourthState: MutableState<Any?>,
    fifthState: MutableState<Any?>,
    sixthState: MutableState<Any?>,
    seventhState: MutableState<Any?>,
    eighthState: MutableState<Any?>,
    ninthState: MutableState<Any?>,
    tenthState: MutableState<Any?>,
    eleventhState: MutableState<Any?>,
    twelfthState: MutableState<Any?>,
    thirteenthState: MutableState<Any?>,
    fourteenthState: MutableState<Any?>,
    fifteenthState: MutableState<Any?>,
    sixteenthState: MutableState<Any?>
) {
    // firstState is cleared right away on the click, before the coroutine is launched, so it is
    // already null when submitSuggestion starts. It is not passed on to submitSuggestion.
    firstState.value = null
    scope.launch {
        // The same scope is passed into submitSuggestion as well, which lets it launch further
        // work there.
        submitSuggestion(
            secondState,
            thirdState,
            manager,
            i,
            scope,
            enabled,
            fourthState,
            fifthState,
            sixthState,
            seventhState,
            eighthState,
            ninthState,
            tenthState,
            eleventhState,
            twelfthState,
            thirteenthState,
            fourteenthState,
            fifteenthState,
            sixteenthState
        )
    }
}

@Composable
@ComposableTarget(applier = "androidx.compose.ui.UiComposable")
private fun cancelButton(state: MutableState<Int?>, composer: Composer, changed: Int) {
    if ((changed and 3) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
        return
    }
    if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(
            1001305444,
            changed,
            -1,
            "biz.selvitia.app.features.admin.SuggestedRoomsAdminScreenContent.<anonymous>.<anonymous> (SuggestedRoomsAdminScreen.kt:398)"
        )
    }
    // No keys are checked, so the lambda is built once on first composition and keeps the state
    // holder it captured then.
    var onClick = composer.rememberedValue()
    if (onClick == Composer.Empty) {
        onClick = { onCancelClicked(state) }
        composer.updateRememberedValue(onClick)
    }
    @Suppress("UNCHECKED_CAST")
    AppButton.button(
        onClick as () -> Unit, null, false, null, null, null,
        `ComposableSingletons$SuggestedRoomsAdminScreenKt`.INSTANCE.`getLambda$1555853409$app`(),
        composer, 805306374, 510
    )
    if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd()
    }
}

/**
 * Clearing the selected index to null is the only effect of cancelling here.
 */
private fun onCancelClicked(state: MutableState<Int?>) {
    state.value = null
}

/**
 * This one-line accessor and those below it each read or write a single snapshot state. A write
 * notifies the composables that read that state, so they recompose.
 */
private fun setRooms(state: MutableState<List<SuggestedRoom>>, list: List<SuggestedRoom>) {
    state.value = list
}

private fun setCounter(state: MutableIntState, i: Int) {
    state.intValue = i
}

private fun isChecked(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun setChecked(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun isExpanded(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun setExpanded(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun isVisible(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setVisible(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun isLoading(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setLoading(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun selectedIndexOf(state: MutableState<Int?>): Int? {
    return state.value
}

private fun setSelectedIndex(state: MutableState<Int?>, i: Int?) {
    state.value = i
}

private fun pricingOf(state: MutableState<SuggestionPricing>): SuggestionPricing {
    return state.value
}

private fun setPricing(state: MutableState<SuggestionPricing>, pricing: SuggestionPricing) {
    state.value = pricing
}

fun counterValueOf(state: MutableIntState): Int {
    return state.intValue
}

private fun styleOf(state: MutableState<SuggestionStyle>): SuggestionStyle {
    return state.value
}

private fun setStyle(state: MutableState<SuggestionStyle>, style: SuggestionStyle) {
    state.value = style
}

fun textOf(state: MutableState<String>): String {
    return state.value
}

private fun setText(state: MutableState<String>, s: String) {
    state.value = s
}

fun hintOf(state: MutableState<String>): String {
    return state.value
}

private fun setHint(state: MutableState<String>, s: String) {
    state.value = s
}

fun titleOf(state: MutableState<String>): String {
    return state.value
}

private fun setCounterValue(state: MutableIntState, i: Int) {
    state.intValue = i
}

private fun setTitle(state: MutableState<String>, s: String) {
    state.value = s
}

private fun labelOf(state: MutableState<String>): String {
    return state.value
}

private fun setLabel(state: MutableState<String>, s: String) {
    state.value = s
}

private fun prefixOf(state: MutableState<String>): String {
    return state.value
}

private fun setPrefix(state: MutableState<String>, s: String) {
    state.value = s
}

private fun suffixOf(state: MutableState<String>): String {
    return state.value
}

private fun setSuffix(state: MutableState<String>, s: String) {
    state.value = s
}

private fun noteOf(state: MutableState<String>): String {
    return state.value
}

private fun setNote(state: MutableState<String>, s: String) {
    state.value = s
}

private fun accessOf(state: MutableState<SuggestionAccess>): SuggestionAccess {
    return state.value
}

fun setAccess(state: MutableState<SuggestionAccess>, access: SuggestionAccess) {
    state.value = access
}

fun getKind(state: MutableState<String>): String {
    return state.value
}

private fun setKind(state: MutableState<String>, s: String) {
    state.value = s
}

fun nameOf(state: MutableState<String>): String {
    return state.value
}

fun searchOf(state: MutableState<String>): String {
    return state.value
}

fun setSearchText(state: MutableState<String>, s: String) {
    state.value = s
}

/**
 * The counter starts at 0, and an int state holds the number without boxing it.
 */
private fun createCounterState(): MutableIntState {
    return SnapshotIntStateKt.mutableIntStateOf(0)
}

private fun currentCounter(state: MutableIntState): Int {
    return state.intValue
}

private fun setCounterTo(state: MutableIntState, i: Int) {
    state.intValue = i
}

@Composable
@ComposableTarget(applier = "androidx.compose.ui.UiComposable")
private fun topBar(function: () -> Unit, composer: Composer, changed: Int) {
    if ((changed and 3) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
        return
    }
    if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(
            1449375200,
            changed,
            -1,
            "biz.selvitia.app.features.admin.SuggestedRoomsAdminScreenContent.<anonymous> (SuggestedRoomsAdminScreen.kt:120)"
        )
    }
    // The title comes from a shared singleton lambda. The navigation icon is wrapped with
    // rememberComposableLambda, so the top bar receives the same composable lambda instance across
    // recompositions, and that lambda forwards the back callback to backNavigationIcon.
    AppTopBar.topBar(
        `ComposableSingletons$SuggestedRoomsAdminScreenKt`.INSTANCE.`getLambda$_1815783260$app`(),
        null,
        ComposableLambdaKt.rememberComposableLambda(
            1204260390,
            true,
            { innerComposer: Composer, innerChanged: Int -> backNavigationIcon(function, innerComposer, innerChanged) },
            composer,
            54
        ),
        null, 0.0f, null, null, composer, 390, 250
    )
    if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd()
    }
}

@Composable
@ComposableTarget(applier = "androidx.compose.ui.UiComposable")
private fun backNavigationIcon(function: () -> Unit, composer: Composer, changed: Int) {
    if ((changed and 3) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
        return
    }
    if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(
            1204260390,
            changed,
            -1,
            "biz.selvitia.app.features.admin.SuggestedRoomsAdminScreenContent.<anonymous>.<anonymous> (SuggestedRoomsAdminScreen.kt:121)"
        )
    }
    // The caller's function is used directly as the icon button's click handler. The icon content
    // is a shared singleton lambda, so nothing is rebuilt on recomposition.
    AppIconButton.iconButton(
        function, null, false, null,
        `ComposableSingletons$SuggestedRoomsAdminScreenKt`.INSTANCE.`getLambda$_1231657981$app`(),
        composer, 196608, 30
    )
    if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd()
    }
}

/**
 * This writes the name holder directly, without the trimming and 256-character cap that
 * onNameChanged applies.
 */
private fun setNameValue(state: MutableState<String>, s: String) {
    state.value = s
}

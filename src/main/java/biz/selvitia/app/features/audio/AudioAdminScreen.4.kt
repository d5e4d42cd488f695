package biz.selvitia.app.features.audio

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope
import unnamed.AudioAdminPolicyHolder
import unnamed.TextComposable

// Click and change handlers for the audio admin form, plus the small
// composable labels that the form's options use.
private fun openDialog(state: MutableState<Boolean>) {
    setDialogVisible(state, true)
}

private fun openSheet(state: MutableState<Boolean>) {
    setSheetVisible(state, true)
}

private fun openMenu(state: MutableState<Boolean>) {
    setMenuVisible(state, true)
}

private fun openPicker(state: MutableState<Boolean>) {
    setPickerVisible(state, true)
}

private fun selectFeature(feature: AudioFeature, state: MutableState<AudioFeature>) {
    setFeature(state, feature)
}

@Composable
private fun featureLabel(feature: AudioFeature) {
    TextComposable.Text(
        stringResource(
            if (feature == AudioFeature.Stage) R.string.audio_admin_stage else R.string.audio_admin_calls
        )
    )
}

private fun submitAudioAdmin(
    manager: XmppManager,
    scope: CoroutineScope,
    state: MutableState<*>,
    state1: MutableState<*>,
    state2: MutableState<*>,
    state3: MutableState<*>,
    state4: MutableState<*>,
    state5: MutableState<*>,
    state6: MutableState<*>,
    state7: MutableState<*>,
    state8: MutableState<*>,
    state9: MutableState<*>,
    state10: MutableState<*>
) {
    request(
        manager,
        scope,
        state,
        state1,
        state2,
        state3,
        state4,
        state5,
        state6,
        state7,
        state8,
        state9,
        state10
    )
}

private fun selectPublishedEveryone(policy: AudioAdminPolicy, state: MutableState<AudioAdminPolicy>) {
    // Presets keep audience and audienceGroup equal, turn reactions on and recording off. Fields
    // not named keep their values from the passed policy.
    setPolicy(
        state,
        policy.copy(
            lifecycle = AudioAdminLifecycle.Published,
            audience = AudioAdminAudience.Everyone,
            audienceGroup = AudioAdminAudience.Everyone,
            allowReactions = true,
            allowRecording = false
        )
    )
}

private fun selectPublishedSelected(policy: AudioAdminPolicy, state: MutableState<AudioAdminPolicy>) {
    setPolicy(
        state,
        policy.copy(
            lifecycle = AudioAdminLifecycle.Published,
            audience = AudioAdminAudience.Selected,
            audienceGroup = AudioAdminAudience.Selected,
            allowReactions = true,
            allowRecording = false
        )
    )
}

private fun selectDraftNobody(policy: AudioAdminPolicy, state: MutableState<AudioAdminPolicy>) {
    // The draft preset leaves allowReactions and allowRecording as they were.
    setPolicy(
        state,
        policy.copy(
            lifecycle = AudioAdminLifecycle.Draft,
            audience = AudioAdminAudience.Nobody,
            audienceGroup = AudioAdminAudience.Nobody
        )
    )
}

private fun updateAllowReactions(policy: AudioAdminPolicy, state: MutableState<AudioAdminPolicy>, z: Boolean) {
    // The new value comes from the passed policy, not from the state's current value.
    setPolicy(state, policy.copy(allowReactions = z))
}

private fun updateAllowRecording(policy: AudioAdminPolicy, state: MutableState<AudioAdminPolicy>, z: Boolean) {
    setPolicy(state, policy.copy(allowRecording = z))
}

private fun toggleAdvanced(state: MutableState<Boolean>) {
    // Each call flips the flag, so two calls restore it.
    setAdvancedVisible(state, !isAdvancedVisible(state))
}

@Composable
private fun advancedToggleLabel(state: MutableState<Boolean>, p: AudioAdminPolicyHolder) {
    TextComposable.Text(
        stringResource(
            if (isAdvancedVisible(state)) {
                R.string.audio_admin_hide_advanced
            } else {
                R.string.audio_admin_show_advanced
            }
        )
    )
}

@Composable
private fun lifecycleOption(lifecycle: AudioAdminLifecycle): String {
    return lifecycleLabel(lifecycle)
}

private fun selectLifecycle(policy: AudioAdminPolicy, state: MutableState<AudioAdminPolicy>, lifecycle: AudioAdminLifecycle) {
    setPolicy(state, policy.copy(lifecycle = lifecycle))
}

@Composable
private fun audienceOption(audience: AudioAdminAudience): String {
    return audienceLabel(audience)
}

private fun selectAudience(policy: AudioAdminPolicy, state: MutableState<AudioAdminPolicy>, audience: AudioAdminAudience) {
    setPolicy(state, policy.copy(audience = audience))
}

@Composable
private fun audienceSummary(audience: AudioAdminAudience): String {
    return audienceLabel(audience)
}

private fun selectAudienceGroup(policy: AudioAdminPolicy, state: MutableState<AudioAdminPolicy>, audience: AudioAdminAudience) {
    setPolicy(state, policy.copy(audienceGroup = audience))
}

@Composable
private fun modeOption(mode: AudioAdminMode): String {
    return modeLabel(mode)
}

private fun selectMode(policy: AudioAdminPolicy, state: MutableState<AudioAdminPolicy>, mode: AudioAdminMode) {
    setPolicy(state, policy.copy(mode = mode))
}

@Composable
private fun catalogOption(catalog: AudioAdminCatalog): String {
    return catalogLabel(catalog)
}

private fun selectCatalog(policy: AudioAdminPolicy, state: MutableState<AudioAdminPolicy>, catalog: AudioAdminCatalog) {
    setPolicy(state, policy.copy(catalog = catalog))
}

private fun updateAllowReplies(policy: AudioAdminPolicy, state: MutableState<AudioAdminPolicy>, z: Boolean) {
    setPolicy(state, policy.copy(allowReplies = z))
}

// Risky changes show a warning first instead of being sent right away.
private fun confirmChange(
    policy: AudioAdminPolicy?,
    policy1: AudioAdminPolicy,
    state: MutableState<Boolean>,
    manager: XmppManager,
    scope: CoroutineScope,
    state1: MutableState<*>,
    state2: MutableState<*>,
    state3: MutableState<*>,
    state4: MutableState<*>,
    state5: MutableState<*>,
    state6: MutableState<*>,
    state7: MutableState<*>,
    state8: MutableState<*>,
    state9: MutableState<*>,
    state10: MutableState<*>,
    state11: MutableState<*>
) {
    // With no policy loaded there is nothing to compare against, so neither the warning nor the
    // request happens.
    if (policy == null) return
    // A risky change only opens the warning and stops here; the request is sent from this path
    // only when the change is not risky.
    if (risky(policy1, policy)) {
        setWarningVisible(state, true)
        return
    }
    // The eleven states and the new policy are passed in a fixed order, so it must stay in step
    // with request's parameters.
    request(
        manager,
        scope,
        state1,
        state2,
        state3,
        state4,
        state5,
        state6,
        state7,
        state8,
        state9,
        state10,
        state11,
        policy1
    )
}

@Composable
private fun targetScopeOption(scope: AudioAdminTargetScope): String {
    return targetScopeLabel(scope)
}

private fun onTargetScopeSelected(
    state: MutableState<AudioAdminTargetScope>,
    state1: MutableState<AudioAdminRoomScope?>,
    state2: MutableState<String>,
    scope: AudioAdminTargetScope
) {
    // Changing scope clears the room scope and resets expiry to "0" (never), so choices made for
    // the old scope don't carry over.
    setTargetScope(state, scope)
    setRoomScope(state1, null)
    setExpiryDays(state2, "0")
    if (scope == AudioAdminTargetScope.Account) setExpiryDays(state2, "0")
}

private fun onTargetValueEntered(state: MutableState<String>, state1: MutableState<AudioAdminRoomScope?>, state2: MutableState<String>, s: String) {
    // The value is stored as typed; the trimmed variant strips surrounding spaces. Both clear room
    // scope and expiry like a scope change.
    setTargetValue(state, s)
    setRoomScope(state1, null)
    setExpiryDays(state2, "0")
}

private fun onTargetValueTrimmed(state: MutableState<String>, state1: MutableState<AudioAdminRoomScope?>, state2: MutableState<String>, s: String) {
    setTargetValue(state, s.trim())
    setRoomScope(state1, null)
    setExpiryDays(state2, "0")
}

@Composable
private fun expiryOption(s: String): String {
    // Empty means keep the current expiry, "0" means never, and any other value is a day count;
    // toInt() throws on non-numeric text.
    return when {
        s.isEmpty() -> stringResource(R.string.stage_admin_keep_expiry)
        s == "0" -> stringResource(R.string.audio_admin_target_never)
        else -> stringResource(R.string.stage_admin_days, s.toInt())
    }
}

private fun onExpiryChanged(
    state: MutableState<String>,
    state1: MutableState<AudioAdminTarget?>,
    state2: MutableState<String>,
    s: String
) {
    setTargetInput(state, s)
    val s1: String
    // An empty choice keeps the current target's expiry.
    if (s.isEmpty() && currentTarget(state1) != null) {
        val target = currentTarget(state1)!!
        s1 = target.expiresAt.toString()
    } else {
        // The base time is in epoch seconds: 1_700_000_000_123 ms becomes 1_700_000_000 s.
        s1 = audioTargetExpiry(s.toInt(), System.currentTimeMillis() / 1000L).toString()
    }
    setExpiresAt(state2, s1)
}

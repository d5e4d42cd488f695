/*
 * Builds the offer bundle studio in Compose: a paged list of offer drafts and an editor that turns
 * form fields into an OfferBundleDraft and hands it to a save coroutine. OfferBundleStudio holds
 * all shared state in remembered MutableState holders and passes them down, so every child reads
 * and writes the same holders. These holders are page, cursor, history, busy, failed, uncertain,
 * draft code, editing flag and loaded detail. Loads go through read: it runs on the screen's
 * coroutine scope, does nothing while busy, and fills either the page or the detail. The editor is
 * keyed on draft code and revision, so its fields are seeded again when either changes. In the
 * editor, Continue opens a review dialog only when the fields build a draft without an exception,
 * and confirming that dialog passes the draft on for saving.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.Composable
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.features.catalog.ServiceCatalogItem
import biz.selvitia.app.features.catalog.ServiceCatalogKind
import biz.selvitia.app.features.catalog.ServiceCatalogPreview
import biz.selvitia.app.features.catalog.ServiceCatalogSource
import biz.selvitia.app.features.scenes.SceneSource
import java.util.concurrent.CancellationException
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.ui.Modifier
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import org.json.JSONObject
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R.plurals
import biz.selvitia.app.R.string
import biz.selvitia.app.features.gameprogress.GameTrackPicker
import androidx.compose.foundation.layout.Column
import biz.selvitia.app.features.catalog.CatalogDurationPicker
import biz.selvitia.app.features.catalog.catalogLocalized
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import biz.selvitia.app.features.catalog.ServiceCatalogService
import biz.selvitia.app.features.catalog.ServiceCatalogPickerDialog
import biz.selvitia.app.features.scenes.SceneRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jivesoftware.smack.AbstractXMPPConnection
import biz.selvitia.app.features.catalog.catalogKindTitle
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.material3.Icon
import androidx.compose.material3.TextField
import biz.selvitia.app.features.gamerewards.rewardNumberInput
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.collectAsState
import biz.selvitia.app.data.xmpp.XmppManager

/*
 * Looks up the catalog item behind one bundle component and shows its preview,
 * or a placeholder text when the item can't be loaded.
 */
@Composable
private fun BundleComponentPreview(source: ServiceCatalogSource?, component: BundleComponent, sceneSource: SceneSource) {
    // Maps the component's stored kind string to a catalog kind by its wire value; an unknown
    // string leaves kind null, so the effect below loads nothing and the placeholder text stays.
    val kind = ServiceCatalogKind.entries.find { it.wire == component.kind }
    // Keyed like the effect, so a change of source, kind or code drops the old item back to null
    // and the placeholder shows until the new lookup finishes.
    var item by remember(source, component.kind, component.code) { mutableStateOf<ServiceCatalogItem?>(null) }
    LaunchedEffect(source, component.kind, component.code) {
        if (kind == null) return@LaunchedEffect
        item = try {
            // Searches the catalog with an empty cursor and the component code as query;
            // singleOrNull yields null when the page has zero or several items, and a null source
            // also gives null.
            source?.page(kind, "", component.code)?.items?.singleOrNull()
        } catch (e: CancellationException) {
            // Rethrown so that leaving the composition or changing keys cancels the lookup instead
            // of it being swallowed as a load error.
            throw e
        } catch (_: Exception) {
            // Any other failure is treated as an unavailable item, which shows the placeholder
            // text.
            null
        }
    }
    item?.let { ServiceCatalogPreview(it, scenes = sceneSource) }
        ?: Text(stringResource(biz.selvitia.app.R.string.bundle_item_unavailable))
}

private fun setTextValue(state: MutableState<String>, s: String) {
    state.value = s
}

/**
 * Seeds the per-account audience flag: true only when the loaded draft's audience type is
 * "account", false for a new draft or a draft without an audience.
 */
private fun createAccountFlagState(draft: OfferBundleDraft?): MutableState<Boolean> {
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
    // Pop-up display defaults to on when there is no draft or the draft leaves popup null.
    return mutableStateOf(draft?.popup ?: true)
}

private fun readPopupFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writePopupFlag(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun createPerAccountState(draft: OfferBundleDraft?): MutableState<Int> {
    // The usage limit per account defaults to 1, which is also the first chip AudienceEditor
    // offers.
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
    // Each component is stored as the text of its json() object, one string per component, in list
    // order, so restoring gives back the same order.
    return list.map { it.json().toString() }
}

private fun restoreComponents(list: List<String>): List<BundleComponent> {
    // Parses each saved string back with BundleComponent.parse; a string that is not a JSON object
    // makes the JSONObject constructor throw, so input should come from saveComponents.
    return list.map { BundleComponent.parse(JSONObject(it)) }
}

private fun createComponentsState(draft: OfferBundleDraft?): MutableState<List<BundleComponent>> {
    // A new draft starts with no components.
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

@Composable
private fun LazyItemScope.renderDraftNotes(state: MutableState<List<BundleComponent>>) {
    // The draft-only note always shows; the gift funding rule shows only while at least one
    // component has kind "gift" and goes away when the last such component is removed.
    Text(stringResource(R.string.bundle_draft_only))
    val list = readComponents(state)
    if (list.any { it.kind == "gift" }) {
        Text(stringResource(R.string.bundle_gift_funding_rule))
    }
}

@Composable
private fun LazyItemScope.renderUncertainHint(onConfirm: () -> Unit, confirmed: Boolean) {
    // BundleDraftEditor shows this only while the uncertain flag is set; the button runs the
    // reload callback and receives the editor's busy flag as confirmed, so it is disabled while a
    // load or save is marked busy.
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
    // Bound to titleAr in BundleDraftEditor; every keystroke writes straight into the holder, and
    // the editor rebuilds its draft from it on the next recomposition.
    val s = readFirstText(state)
    val style = multilingualInputTextStyle()
    val modifier = Modifier.fillMaxWidth()
    OutlinedTextField(
        value = s,
        onValueChange = { onFirstTextChanged(state, it) },
        modifier = modifier,
        enabled = editable,
        textStyle = style,
        label = { Text(stringResource(R.string.bundle_title)) },
    )
}

private fun onFirstTextChanged(state: MutableState<String>, s: String) {
    writeFirstText(state, s)
}

@Composable
private fun LazyItemScope.renderSecondTextField(state: MutableState<String>, editable: Boolean) {
    // Bound to titleEn in BundleDraftEditor and written the same way as the first field.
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
    // Bound to descriptionAr in BundleDraftEditor and written the same way as the first field.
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
    // Bound to descriptionEn in BundleDraftEditor and written the same way as the first field.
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

// Audience, pop-up and usage limit section of the bundle draft editor.
// Choosing the custom audience replaces the preset types with a free text field.
@Composable
private fun AudienceEditor(
    audience: MutableState<BundleAudience>,
    eligibilityEditor: MutableState<Boolean>,
    eligibilityText: MutableState<String>,
    showPopup: MutableState<Boolean>,
    maxUses: MutableState<Int>,
    enabled: Boolean
) {
    // In BundleDraftEditor, eligibilityEditor is the account-audience flag and eligibilityText is
    // the username, so the free-text field edits the username used for an "account" audience,
    // while audience keeps the last preset choice.
    Text(stringResource(string.bundle_audience), style = MaterialTheme.typography.titleMedium)
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The "account" type is left out because it is chosen through the separate flag chip
        // below. Picking a preset clears that flag and replaces the audience with a fresh
        // BundleAudience of that type, so an ageDays, track or level set under another type is not
        // carried over.
        BundleAudience.TYPES.filter { it != "account" }.forEach { type ->
            FilterChip(
                selected = !eligibilityEditor.value && audience.value.type == type,
                onClick = {
                    eligibilityEditor.value = false
                    audience.value = BundleAudience(type = type)
                },
                label = {
                    Text(stringResource(bundleAudienceLabel(type)))
                },
                enabled = enabled
            )
        }
        // Turning the flag on leaves audience.value untouched; while the flag is on,
        // BundleDraftEditor builds an "account" audience from the username instead of using
        // audience.value.
        FilterChip(
            selected = eligibilityEditor.value,
            onClick = { eligibilityEditor.value = true },
            label = {
                Text(stringResource(string.audience_eligibility))
            },
            enabled = enabled
        )
    }
    if (eligibilityEditor.value) {
        OutlinedTextField(
            value = eligibilityText.value,
            onValueChange = { eligibilityText.value = it },
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            label = {
                Text(stringResource(string.audience_eligibility))
            }
        )
    } else if (audience.value.type == "new-user") {
        // The quantity and the format argument are both ageDays; for example, 7 selects the plural
        // form for 7 and prints 7.
        Text(
            pluralStringResource(
                plurals.bundle_new_user_window,
                audience.value.ageDays,
                audience.value.ageDays
            )
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Preset windows in days; an ageDays outside this list, such as one loaded from a
            // draft, shows no chip as selected until one is tapped.
            listOf(1, 7, 14, 30).forEach { days ->
                FilterChip(
                    selected = audience.value.ageDays == days,
                    onClick = {
                        audience.value = audience.value.copy(ageDays = days)
                    },
                    label = {
                        Text("$days")
                    },
                    enabled = enabled
                )
            }
        }
    } else if (audience.value.type == "game-progress") {
        // A track change copies the audience, so the chosen level stays as it was.
        GameTrackPicker(
            audience.value.track,
            { audience.value = audience.value.copy(track = it) },
            enabled
        )
        Text(stringResource(string.bundle_level, audience.value.level))
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Level presets; a tap copies the audience with that level and keeps the chosen track.
            listOf(5, 10, 25, 50, 100).forEach { level ->
                FilterChip(
                    selected = audience.value.level == level,
                    onClick = {
                        audience.value = audience.value.copy(level = level)
                    },
                    label = {
                        Text("$level")
                    },
                    enabled = enabled
                )
            }
        }
    }
    // The whole row toggles the pop-up flag, with a 48dp minimum height and the checkbox role for
    // accessibility; the Checkbox gets a null onCheckedChange, so the row handles each tap once.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .toggleable(
                value = showPopup.value,
                enabled = enabled,
                role = Role.Checkbox,
                onValueChange = { showPopup.value = it }
            ),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Checkbox(
            checked = showPopup.value,
            onCheckedChange = null,
            enabled = enabled
        )
        Text(
            stringResource(string.bundle_popup),
            modifier = Modifier.weight(1.0f)
        )
    }
    Text(stringResource(string.bundle_limit))
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // These chips write perAccount in BundleDraftEditor, which becomes the draft's per-account
        // limit; a loaded value not in this list shows no chip as selected.
        listOf(1, 3, 5, 10, 100).forEach { limit ->
            FilterChip(
                selected = maxUses.value == limit,
                onClick = { maxUses.value = limit },
                label = {
                    Text("$limit")
                },
                enabled = enabled
            )
        }
    }
}

@Composable
internal fun DurationFields(state: MutableState<String>, enabled: Boolean, scope: LazyItemScope) {
  // Edits redeemDays as text through CatalogDurationPicker with a 365-day cap; BundleDraftEditor
  // parses the text with toInt, so an empty value leaves the draft unbuilt and Continue disabled.
  Text(stringResource(R.string.bundle_duration_start))
  Text(stringResource(R.string.bundle_redeem))
  val duration = durationText(state)
  // Remembered per state holder, so the picker gets the same callback instance across
  // recompositions.
  val onChange = remember(state) {
    { s: String -> onDurationChanged(state, s) }
  }
  CatalogDurationPicker(
    duration,
    onChange,
    enabled,
    maxDays = 365
  )
}

private fun onDurationChanged(state: MutableState<String>, s: String) {
  setDurationText(state, s)
}

@Composable
internal fun ScopeContent(scope: LazyItemScope, content: @Composable () -> Unit) {
  content()
}

@Composable
internal fun SubmitButton(
  enabled: Boolean, 
  draft: OfferBundleDraft?, 
  state: MutableState<OfferBundleDraft?>, 
  scope: LazyItemScope
) {
  // draft is the editor's built draft, which is null while any field fails to parse or build, so
  // Continue is disabled then as well as while editing is locked.
  val canReview = enabled && draft != null
  val widthModifier = Modifier.fillMaxWidth()
  // A click stores the built draft in the review state, which makes BundleDraftEditor show the
  // review dialog; the lambda is rebuilt when the draft changes, so it captures the current draft.
  val onClick = remember(draft) {
    { onDraftClick(draft, state) }
  }
  Button(onClick, widthModifier, canReview) {
    SubmitButtonLabel()
  }
}

private fun onDraftClick(draft: OfferBundleDraft?, state: MutableState<OfferBundleDraft?>) {
  setDraft(state, draft)
}

private fun onAudienceNameChanged(state: MutableState<BundleAudience>, s: String) {
  // Copies the audience with the new username and keeps its type and other fields.
  setAudience(state, audienceOf(state).copy(username = s))
}

private fun onLevelChanged(state: MutableState<BundleAudience>, i: Int) {
  // Copies the audience with the new level and keeps its type and other fields.
  setAudience(state, audienceOf(state).copy(level = i))
}

@Composable
internal fun LevelNumberText(i: Int) {
  Text(i.toString())
}

@Composable
internal fun LevelLabel(level: Int) {
  Text(stringResource(R.string.bundle_level_short, level))
}

private fun onPickerDismissed(state: MutableState<ServiceCatalogKind?>) {
  setKind(state, null)
}

private fun onCatalogItemPicked(
  state: MutableState<List<BundleComponent>>, 
  kindState: MutableState<ServiceCatalogKind?>, 
  item: ServiceCatalogItem
) {
  // Converts the picked catalog item to a component. Duplicates are judged by code alone, so an
  // item whose code is already present under any kind is dropped. Every path ends by clearing the
  // picker kind, which closes the picker dialog.
  val from = BundleComponent.from(item)
  val components = componentsOf(state)
  if (components.any { it.code == from.code }) {
    setKind(kindState, null)
  } else {
    // A bundle holds at most one room component.
    if (from.kind == "room") {
      // Examples: with [room A], picking room B adds nothing. With [gift G], picking room R
      // appends it. With an empty list this branch is skipped and the room reaches the plain
      // append below.
      val current = componentsOf(state)
      if (current.isNotEmpty()) {
        if (current.none { it.kind == "room" }) {
          setComponents(state, componentsOf(state) + from)
        }
        setKind(kindState, null)
        return
      }
    }
    // Reached for every non-room item, and for a room picked while the list is empty.
    setComponents(state, componentsOf(state) + from)
    setKind(kindState, null)
  }
}

private fun onDraftCleared(state: MutableState<OfferBundleDraft?>) {
  setDraft(state, null)
}

@Composable
internal fun DraftTitle(draft: OfferBundleDraft) {
  // Chooses between titleAr and titleEn through catalogLocalized.
  Text(draft.titleAr.catalogLocalized(draft.titleEn))
}

@Composable
internal fun DraftSummary(draft: OfferBundleDraft) {
  Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
    // Summarises the draft for the review dialog: price, a plural count of components (3 selects
    // the form for 3), and the duration and draft-only notes.
    Text(stringResource(R.string.bundle_price, draft.price))
    val componentCount = draft.components.size
    Text(pluralStringResource(R.plurals.bundle_review_count, componentCount, componentCount))
    Text(stringResource(R.string.bundle_duration_start))
    Text(stringResource(R.string.bundle_draft_only))
  }
}

@Composable
internal fun DraftConfirmButton(
  onConfirm: (OfferBundleDraft?) -> Unit, 
  draft: OfferBundleDraft?, 
  enabled: Boolean, 
  state: MutableState<OfferBundleDraft?>
) {
  // Rebuilt when the callback or draft changes; BundleDraftEditor passes the negation of its busy
  // flag as enabled, so confirming is blocked while busy is set.
  val onClick = remember(onConfirm, draft) {
    { confirmDraft(onConfirm, draft, state) }
  }
  TextButton(onClick, enabled = enabled) {
    ConfirmButtonLabel()
  }
}

@Composable
internal fun StartDateField(state: MutableState<String>, enabled: Boolean, scope: LazyItemScope) {
  // Edits startsAt as text through OfferDateTime; BundleDraftEditor parses it with toLong, so a
  // blank value keeps Continue disabled.
  val label = stringResource(R.string.bundle_starts)
  val startDate = startDateText(state)
  val onChange = remember(state) {
    { s: String -> onStartDateChanged(state, s) }
  }
  OfferDateTime(label, startDate, onChange, enabled)
}

private fun onStartDateChanged(state: MutableState<String>, s: String) {
  setStartDate(state, s)
}

@Composable
internal fun EndDateField(state: MutableState<String>, enabled: Boolean, scope: LazyItemScope) {
  // Edits endsAt as text through OfferDateTime; BundleDraftEditor parses it with toLong, so a
  // blank value keeps Continue disabled.
  val label = stringResource(R.string.bundle_ends)
  val endDate = endDateText(state)
  val onChange = remember(state) {
    { s: String -> onEndDateChanged(state, s) }
  }
  OfferDateTime(label, endDate, onChange, enabled)
}

private fun onEndDateChanged(state: MutableState<String>, s: String) {
  setEndDate(state, s)
}

private fun onLimitFlagChanged(state: MutableState<Boolean>, enabled: Boolean) {
  setFlag(state, enabled)
}

private fun onLimitChanged(i: Int, state: MutableState<Int>) {
  setLimit(state, i)
}

@Composable
internal fun LimitCountText(i: Int) {
  Text(pluralStringResource(R.plurals.bundle_limit_count, i, i))
}

private fun confirmDraft(
  onConfirm: (OfferBundleDraft?) -> Unit, 
  draft: OfferBundleDraft?, 
  state: MutableState<OfferBundleDraft?>
) {
  // Clears review first so the dialog closes before the callback runs; the callback then receives
  // the draft that was shown, and BundleDraftEditor passes it to onSave only when it is non-null.
  setDraft(state, null)
  onConfirm.invoke(draft)
}

/**
 * Holds the stack of earlier page cursors; the navigation row replaces the list with a new
 * ArrayList instead of changing it in place, because only assigning a new value makes Compose
 * notice the change.
 */
private fun newListState() = mutableStateOf(arrayListOf<String>())

private fun readList(
    state: MutableState<ArrayList<String>>
): ArrayList<String> = state.value

private fun writeList(
    state: MutableState<ArrayList<String>>, value: ArrayList<String>
) {
    state.value = value
}

private fun readDetail(
    state: MutableState<OfferDraftDetail?>
): OfferDraftDetail? = state.value

internal fun writeDetail(
    state: MutableState<OfferDraftDetail?>, value: OfferDraftDetail?
) {
    state.value = value
}

private fun newFlagState() = mutableStateOf(false)

private fun readFlag(
    state: MutableState<Boolean>
): Boolean = state.value

private fun writeFlag(
    state: MutableState<Boolean>, value: Boolean
) {
    state.value = value
}

private fun readText(
    state: MutableState<String>
): String = state.value

private fun writeText(
    state: MutableState<String>, value: String
) {
    state.value = value
}

/**
 * The draft code starts as a fresh code from OfferBundleDraft.newCode; read replaces it with a
 * loaded draft's code, and the New button replaces it with another fresh one.
 */
private fun newCodeState() = mutableStateOf(OfferBundleDraft.newCode())

private fun connectionOf(
    service: ServiceCatalogService?
): AbstractXMPPConnection? {
    // Returns the service's connection only while the service reports itself current; a null or
    // non-current service yields null.
    val current = service?.takeIf { it.isCurrent() }
    return current?.connection
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun OfferBundleStudioTopBar(
    creating: MutableState<Boolean>,
    onBack: () -> Unit,
    loading: MutableState<Boolean>
) {
    // creating receives OfferBundleStudio's editing flag and loading its busy flag, so back is
    // disabled while busy is set.
    TopAppBar(
        title = { Text(stringResource(R.string.bundle_studio_title)) },
        navigationIcon = {
            IconButton(
                onClick = {
                    // While the editor is open, back only closes the editor.
                    if (readFlag(creating)) {
                        // Only hides the editor; the detail and draft code stay in their holders.
                        writeFlag(creating, false)
                    } else {
                        onBack()
                    }
                },
                enabled = !readFlag(loading)
            ) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back_cd))
            }
        }
    )
}

@Composable
private fun OfferBundleStudioContent(
    service: ServiceCatalogService?,
    repository: SceneRepository,
    scope: CoroutineScope,
    session: OfferDraftSession,
    page: MutableState<OfferDraftPage?>,
    saving: MutableState<Boolean>,
    selectedCode: MutableState<String>,
    creating: MutableState<Boolean>,
    selection: MutableState<ArrayList<String>>,
    loading: MutableState<Boolean>,
    loadFailed: MutableState<Boolean>,
    detail: MutableState<OfferDraftDetail?>,
    checkoutSession: BundleCheckoutSession,
    message: MutableState<String>,
    contentPadding: PaddingValues
) {
    // OfferBundleStudio passes its uncertain flag as saving, draftCode as selectedCode, editing as
    // creating, history as selection, busy as loading, failed as loadFailed and the page cursor as
    // message; the calls below forward them into the matching slots of read and the row helpers.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxSize()
            .padding(contentPadding)
    ) {
        // A fixed 4dp box reserves the progress bar's height, so content below does not jump when
        // loading starts or ends.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .fillMaxWidth()
                .height(4.dp)
        ) {
            if (readFlag(loading)) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
        }
        // The error text appears above both the editor and the list; read clears the flag when its
        // next load starts.
        if (readFlag(loadFailed)) {
            Text(
                text = stringResource(R.string.bundle_load_failed),
                color = MaterialTheme.colorScheme.error,
                modifier = Modifier.padding(16.dp)
            )
        }
        if (readFlag(creating)) {
            // A new code or revision starts a fresh editor.
            key(readText(selectedCode), readDetail(detail)?.revision) {
                // The editor receives busy and the uncertain flag separately, and either one makes
                // its fields read-only.
                BundleDraftEditor(
                    readText(selectedCode),
                    readDetail(detail),
                    service,
                    readFlag(loading),
                    readFlag(saving),
                    repository,
                    {
                        // Availability controls need a loaded draft and are hidden while the
                        // uncertain flag is set, so a draft without a loaded detail never shows
                        // them.
                        val shown = readDetail(detail)?.takeUnless { readFlag(saving) }
                        if (shown != null) {
                            BundleAvailabilityControls(checkoutSession, shown)
                        }
                    },
                    {
                        // Reload passes the current code, so read fetches that draft's detail and,
                        // while uncertain, accepts only a strictly newer revision.
                        read(
                            scope,
                            loading,
                            session,
                            loadFailed,
                            message,
                            page,
                            saving,
                            detail,
                            selectedCode,
                            creating,
                            readText(selectedCode)
                        )
                    }
                ) { draft ->
                    val bundleCode = readText(selectedCode)
                    // A draft that has no loaded detail saves against revision 0. The save is
                    // launched on the screen scope rather than in this editor's composition.
                    val revision = readDetail(detail)?.revision ?: 0L
                    scope.launch {
                        saveOfferDraft(session, bundleCode, revision, draft, loading, loadFailed, saving, detail)
                    }
                }
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                item { Text(stringResource(R.string.bundle_studio_title), style = MaterialTheme.typography.titleMedium) }
                item { renderOfferActionButtons(detail, selectedCode, saving, creating, loading) }
                // A page that has not loaded yet counts as having no items, but the empty message
                // below shows only once a loaded page is actually empty.
                val summaries = page.value?.items ?: emptyList()
                // Rows are keyed by draft code, so a reload that still contains a draft keeps that
                // row's state.
                items(summaries, key = { it.code }) { summary ->
                    OfferDraftSummaryItem(
                        summary,
                        scope,
                        session,
                        message,
                        saving,
                        selectedCode,
                        creating,
                        loading,
                        loadFailed,
                        page,
                        detail
                    )
                }
                if (page.value?.items?.isEmpty() == true) {
                    item { Text(stringResource(R.string.catalog_empty)) }
                }
                item {
                    renderOfferNavigationRow(
                        message,
                        scope,
                        session,
                        saving,
                        selectedCode,
                        creating,
                        selection,
                        loading,
                        loadFailed,
                        page,
                        detail
                    )
                }
            }
        }
    }
}

// Maps an audience type key to its label string resource; unknown keys fall back to "all".
private fun bundleAudienceLabel(type: String): Int = when (type) {
    "room-owner" -> R.string.bundle_audience_room_owner
    "supporter" -> R.string.bundle_audience_supporter
    "first-purchase" -> R.string.bundle_audience_first_purchase
    "new-user" -> R.string.bundle_audience_new_user
    "game-progress" -> R.string.bundle_audience_game
    else -> R.string.bundle_audience_all
}

/**
 * Delegates to catalogKindTitle, so the kind chips use the catalog's titles.
 */
private fun bundleKindLabel(kind: ServiceCatalogKind): Int = catalogKindTitle(kind)

@Composable
private fun LazyItemScope.renderLabelField(state: MutableState<String>, enabled: Boolean) {
  // Edits the price text; every change passes through rewardNumberInput with 100000000 as its
  // limit argument before it is stored, and BundleDraftEditor then parses the stored text with
  // toLong.
  TextField(
    value = state.value,
    onValueChange = { value: String, -> state.value = rewardNumberInput(value, 100000000) },
    modifier = Modifier.fillMaxWidth(),
    enabled = enabled,
    label = { Text(stringResource(R.string.bundle_label)) },
  )
}

/**
 * Key for component rows; for example, kind "gift" and code "G1" give "gift:G1". Lazy keys must be
 * unique, and onCatalogItemPicked rejects a second component with an existing code.
 */
private fun componentKey(component: BundleComponent): Any = "${component.kind}:${component.code}"

@Composable
private fun LazyItemScope.renderKindRow(
  enabled: Boolean,
  selectedKind: MutableState<ServiceCatalogKind>,
  componentKind: MutableState<ServiceCatalogKind?>,
  components: MutableState<List<BundleComponent>>,
) {
  // One chip per catalog kind; the selected chip only decides which kind the add button opens the
  // picker for.
  Row(
    modifier = Modifier.horizontalScroll(rememberScrollState()),
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.Top,
  ) {
    ServiceCatalogKind.entries.forEach { kind ->
      val selected = readSelectedKind(selectedKind) == kind
      FilterChip(selected = selected,
        onClick = {
          setKindState(selectedKind, kind)
        },
        label = { Text(stringResource(bundleKindLabel(kind))) },
        enabled = enabled,
      )
    }
  }
  // A bundle holds at most 12 components and only one room component.
  val hasRoom = readSelectedKind(selectedKind).wire == "room" &&
      readComponents(components).any { it.kind == "room" }
  // hasRoom is true only when room is the selected kind and a room component exists. For example,
  // with [room A] and room selected, Add is disabled, but selecting another kind enables it again.
  // With 12 or more components, Add is disabled for every kind.
  IconButton(
    onClick = {
      updateKindState(componentKind, readSelectedKind(selectedKind))
    },
    enabled = enabled && readComponents(components).size < 12 && !hasRoom,
  ) {
    Icon(Icons.Default.Add, contentDescription = null)
  }
  if (hasRoom) {
    Text(stringResource(R.string.bundle_one_room_plan))
  }
}

/**
 * Button that starts a new, empty bundle draft with a fresh code.
 */
@Composable
private fun renderOfferActionButtons(
    detail: MutableState<OfferDraftDetail?>,
    draftCode: MutableState<String>,
    uncertain: MutableState<Boolean>,
    editing: MutableState<Boolean>,
    busy: MutableState<Boolean>,
) {
    // Clearing detail makes the editor start from blank fields and revision 0, and the new code
    // changes the editor's key, so old field state is discarded. Clearing the uncertain flag makes
    // the fresh editor editable.
    Button(onClick = {
        detail.value = null
        draftCode.value = OfferBundleDraft.newCode()
        uncertain.value = false
        editing.value = true
    }, enabled = !busy.value) { Text("New") }
}

/**
 * Key of a draft summary in the draft list.
 */
private fun offerDraftSummaryKey(summary: OfferDraftSummary): Any = summary.code

/**
 * Paging buttons for the draft list: reload the first page, go back one page, load the next page.
 */
@Composable
private fun renderOfferNavigationRow(
    cursor: MutableState<String>,
    scope: CoroutineScope,
    session: OfferDraftSession?,
    uncertain: MutableState<Boolean>,
    draftCode: MutableState<String>,
    editing: MutableState<Boolean>,
    history: MutableState<ArrayList<String>>,
    busy: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    page: MutableState<OfferDraftPage?>,
    detail: MutableState<OfferDraftDetail?>,
) {
    // cursor is the current page cursor and history a stack of earlier cursors. Example: on the
    // first page with next "c2", Load pushes "" and moves to "c2"; Back pops "" and returns; Read
    // from "c2" empties the history and sets the cursor to "". Each cursor change reruns the
    // LaunchedEffect in OfferBundleStudio, which loads that page.
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
        OutlinedButton(onClick = {
            if (cursor.value.isEmpty()) {
                // On the first page, setting the cursor to "" would not change it and the effect
                // would not rerun, so read is called directly.
                read(scope, busy, session, failed, cursor, page, uncertain, detail, draftCode, editing)
            } else {
                // Changing the cursor back to the first page triggers the reload.
                history.value = ArrayList()
                cursor.value = ""
            }
        }, enabled = !busy.value) { Text("Read") }
        // Enabled only when the history is non-empty, which keeps last() from running on an empty
        // list; the shortened history goes into a new list so the state change is noticed.
        OutlinedButton(onClick = {
            cursor.value = history.value.last()
            history.value = ArrayList(history.value.dropLast(1))
        }, enabled = !busy.value && history.value.isNotEmpty()) { Text("Back") }
        // Enabled only when the loaded page names a next cursor; the current cursor is pushed
        // first so Back can return to it.
        OutlinedButton(onClick = {
            history.value = ArrayList(history.value + cursor.value)
            cursor.value = page.value?.next ?: ""
        }, enabled = !busy.value && !page.value?.next.isNullOrEmpty()) { Text("Load") }
    }
}

/**
 * Loads the current page of drafts, or the detail of the draft with [code] when it is given.
 */
internal fun read(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    session: OfferDraftSession?,
    failed: MutableState<Boolean>,
    cursor: MutableState<String>,
    page: MutableState<OfferDraftPage?>,
    uncertain: MutableState<Boolean>,
    detail: MutableState<OfferDraftDetail?>,
    draftCode: MutableState<String>,
    editing: MutableState<Boolean>,
    code: String? = null,
) {
    // Returns without launching while busy is set, so a click or effect run that arrives after a
    // load has marked itself busy starts no second load.
    if (busy.value) {
        return
    }
    scope.launch {
        busy.value = true
        failed.value = false
        try {
            // A missing or non-current session throws IllegalStateException here, and the generic
            // catch below turns that into the failed flag.
            check(session != null && session.isCurrent)
            if (code == null) {
                // Without a code, loads the page at the current cursor; an empty cursor is the
                // first page.
                page.value = session.page(cursor.value)
            } else {
                val loaded = session.detail(code)
                // While the local state is uncertain, only accept a strictly newer revision.
                if (uncertain.value && loaded.revision <= (detail.value?.revision ?: 0L)) {
                    // With no local detail the baseline is 0. Example: with local revision 4, a
                    // loaded 4 is ignored and a loaded 5 is accepted. Returning here still runs
                    // finally, so busy is cleared and the other flags stay as they were.
                    return@launch
                }
                // Accepting a detail opens the editor on that code and clears the uncertain flag,
                // which makes the fields editable again; the new revision also re-keys the editor
                // so it is seeded from the loaded draft.
                detail.value = loaded
                draftCode.value = code
                editing.value = true
                uncertain.value = false
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown instead of being reported as a failed load.
            throw e
        } catch (e: Exception) {
            failed.value = true
        } finally {
            // Runs after success, failure, the early return and cancellation, so busy is cleared
            // whenever the coroutine ends.
            busy.value = false
        }
    }
}

/**
 * Entry point of the bundle studio; its state is reset whenever the signed-in account changes.
 */
@Composable
fun OfferBundleStudioScreen(manager: XmppManager, onBack: () -> Unit) {
    // jid is the authenticated user's JID collected from the manager; keying on it discards
    // everything remembered in OfferBundleStudio, so the service and both sessions are captured
    // again.
    val jid by manager.authenticatedUserJid.collectAsState()
    key(jid) {
        OfferBundleStudio(manager, onBack)
    }
}

private fun readFirstText(state: MutableState<String>): String = state.value

private fun writeFirstText(state: MutableState<String>, s: String) {
    state.value = s
}

private fun readSecondText(state: MutableState<String>): String = state.value

private fun writeSecondText(state: MutableState<String>, s: String) {
    state.value = s
}

private fun readThirdText(state: MutableState<String>): String = state.value

private fun writeThirdText(state: MutableState<String>, s: String) {
    state.value = s
}

private fun readFourthText(state: MutableState<String>): String = state.value

private fun writeFourthText(state: MutableState<String>, s: String) {
    state.value = s
}

private fun durationText(state: MutableState<String>): String = state.value

private fun setDurationText(state: MutableState<String>, s: String) {
    state.value = s
}

private fun startDateText(state: MutableState<String>): String = state.value

private fun setStartDate(state: MutableState<String>, s: String) {
    state.value = s
}

private fun endDateText(state: MutableState<String>): String = state.value

private fun setEndDate(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDraft(state: MutableState<OfferBundleDraft?>, draft: OfferBundleDraft?) {
    state.value = draft
}

private fun audienceOf(state: MutableState<BundleAudience>): BundleAudience = state.value

private fun setAudience(state: MutableState<BundleAudience>, audience: BundleAudience) {
    state.value = audience
}

private fun setKind(state: MutableState<ServiceCatalogKind?>, kind: ServiceCatalogKind?) {
    state.value = kind
}

private fun componentsOf(state: MutableState<List<BundleComponent>>): List<BundleComponent> = state.value

private fun setComponents(state: MutableState<List<BundleComponent>>, list: List<BundleComponent>) {
    state.value = list
}

private fun setFlag(state: MutableState<Boolean>, enabled: Boolean) {
    state.value = enabled
}

private fun setLimit(state: MutableState<Int>, i: Int) {
    state.value = i
}

private fun readSelectedKind(state: MutableState<ServiceCatalogKind>): ServiceCatalogKind = state.value

private fun setKindState(state: MutableState<ServiceCatalogKind>, kind: ServiceCatalogKind) {
    state.value = kind
}

/** Opens the catalog picker for [kind]. */
private fun updateKindState(state: MutableState<ServiceCatalogKind?>, kind: ServiceCatalogKind) {
    state.value = kind
}

@Composable
private fun SubmitButtonLabel() {
    Text(stringResource(R.string.bundle_checkout_continue))
}

@Composable
private fun ConfirmButtonLabel() {
    Text(stringResource(R.string.confirm))
}

/**
 * The studio of one account: the draft list, or the editor of the draft being created or edited.
 * The first page loads when the sessions are captured and again whenever the cursor moves.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun OfferBundleStudio(manager: XmppManager, onBack: () -> Unit) {
    // Captured once per keyed composition; both sessions are derived from it, so a null service
    // leaves both null and the screen shows only the load error.
    val service = remember { ServiceCatalogService.capture(manager) }
    val session = remember(service) { service?.let(OfferDraftSession::capture) }
    val checkoutSession = remember(service) { service?.let(BundleCheckoutSession::capture) }
    // Loads started by read are launched on this scope, which lives as long as this composable,
    // not on the LaunchedEffect's own coroutine.
    val scope = rememberCoroutineScope()
    // Every shared holder of the studio is created here and handed to the children, which read and
    // write these same instances.
    val page = remember { mutableStateOf<OfferDraftPage?>(null) }
    // An empty cursor stands for the first page.
    val cursor = remember { mutableStateOf("") }
    val history = remember { newListState() }
    val uncertain = remember { newFlagState() }
    val draftCode = remember { newCodeState() }
    val editing = remember { newFlagState() }
    val busy = remember { newFlagState() }
    val failed = remember { newFlagState() }
    val detail = remember { mutableStateOf<OfferDraftDetail?>(null) }
    // Because read launches on scope, a key change that restarts this effect does not cancel a
    // load already running.
    LaunchedEffect(session, cursor.value) {
        read(scope, busy, session, failed, cursor, page, uncertain, detail, draftCode, editing)
    }
    Scaffold(topBar = { OfferBundleStudioTopBar(editing, onBack, busy) }) { padding ->
        if (session == null || checkoutSession == null) {
            Text(
                stringResource(R.string.bundle_load_failed),
                color = MaterialTheme.colorScheme.error,
                modifier = Modifier.padding(padding).padding(16.dp),
            )
        } else {
            OfferBundleStudioContent(
                service, manager.scenes, scope, session, page, uncertain, draftCode, editing,
                history, busy, failed, detail, checkoutSession, cursor, padding,
            )
        }
    }
}

/**
 * Editor of one draft: titles, descriptions, price, sale window, redeem days, audience and
 * components. Continue builds the draft and shows its review; confirming the review saves it.
 */
@Composable
private fun BundleDraftEditor(
    code: String,
    loaded: OfferDraftDetail?,
    service: ServiceCatalogService?,
    busy: Boolean,
    uncertain: Boolean,
    repository: SceneRepository,
    availability: @Composable () -> Unit,
    onReload: () -> Unit,
    onSave: (OfferBundleDraft) -> Unit,
) {
    // Every field below is remembered without keys and seeded once from loaded.definition; the
    // caller's key on code and revision is what seeds them again.
    val draft = loaded?.definition
    // Fields lock while busy is set and while the state is uncertain.
    val editable = !busy && !uncertain
    val titleAr = remember { mutableStateOf(draft?.titleAr.orEmpty()) }
    val titleEn = remember { mutableStateOf(draft?.titleEn.orEmpty()) }
    val descriptionAr = remember { mutableStateOf(draft?.descriptionAr.orEmpty()) }
    val descriptionEn = remember { mutableStateOf(draft?.descriptionEn.orEmpty()) }
    // Numbers are edited as text; values the draft leaves null become empty strings.
    val price = remember { mutableStateOf(draft?.price?.toString().orEmpty()) }
    val startsAt = remember { mutableStateOf(draft?.startsAt?.toString().orEmpty()) }
    val endsAt = remember { mutableStateOf(draft?.endsAt?.toString().orEmpty()) }
    val redeemDays = remember { mutableStateOf(draft?.redeemDays?.toString().orEmpty()) }
    val audience = remember { mutableStateOf(draft?.audience ?: BundleAudience()) }
    // The account flag and username are kept beside audience, and the flag decides which of them
    // goes into the built draft.
    val accountAudience = remember { createAccountFlagState(draft) }
    val username = remember { mutableStateOf(draft?.audience?.username.orEmpty()) }
    val popup = remember { createPopupState(draft) }
    val perAccount = remember { createPerAccountState(draft) }
    val components = remember { createComponentsState(draft) }
    // The kind chips start on the first catalog kind.
    val selectedKind = remember { mutableStateOf(ServiceCatalogKind.entries.first()) }
    // Non-null while the catalog picker is open, holding the kind the picker shows.
    val pickerKind = remember { mutableStateOf<ServiceCatalogKind?>(null) }
    // Non-null while the review dialog is open, holding the draft under review.
    val review = remember { mutableStateOf<OfferBundleDraft?>(null) }
    // Null while any field does not make a valid draft, which keeps Continue disabled.
    val built = runCatching {
        // Titles, descriptions and the username are trimmed, and runCatching also catches anything
        // the OfferBundleDraft constructor throws. Example: price "" fails toLong and built is
        // null; price "500" with every other field parseable builds a draft, subject to the
        // constructor.
        OfferBundleDraft(
            titleAr.value.trim(), titleEn.value.trim(), descriptionAr.value.trim(), descriptionEn.value.trim(),
            price.value.toLong(), startsAt.value.toLong(), endsAt.value.toLong(), redeemDays.value.toInt(),
            readPerAccount(perAccount),
            if (readAccountFlag(accountAudience)) BundleAudience(type = "account", username = username.value.trim()) else audience.value,
            readPopupFlag(popup), readComponents(components),
        )
    }.getOrNull()
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { Text(code, style = MaterialTheme.typography.labelMedium) }
        item { renderDraftNotes(components) }
        // The uncertain hint and its reload button appear only while the uncertain flag is set.
        if (uncertain) item { renderUncertainHint(onReload, busy) }
        // Renders whatever the caller passes; OfferBundleStudioContent shows the availability
        // controls there only for a loaded, non-uncertain draft.
        item { availability() }
        item { renderFirstTextField(titleAr, editable) }
        item { renderSecondTextField(titleEn, editable) }
        item { renderThirdTextField(descriptionAr, editable) }
        item { renderFourthTextField(descriptionEn, editable) }
        item { renderLabelField(price, editable) }
        item { StartDateField(startsAt, editable, this) }
        item { EndDateField(endsAt, editable, this) }
        item { DurationFields(redeemDays, editable, this) }
        item { Column { AudienceEditor(audience, accountAudience, username, popup, perAccount, editable) } }
        item { Text(stringResource(R.string.bundle_components)) }
        // Rows are keyed by kind and code; removal uses list minus, which drops the first
        // component equal to this one.
        items(readComponents(components), key = ::componentKey) { component ->
            Column {
                BundleComponentPreview(service, component, repository)
                TextButton(
                    onClick = { writeComponents(components, readComponents(components) - component) },
                    enabled = editable,
                ) { Text(stringResource(R.string.cancel)) }
            }
        }
        item { renderKindRow(editable, selectedKind, pickerKind, components) }
        // Continue receives editable and the built draft; it only opens the review and saves
        // nothing itself.
        item { SubmitButton(editable, built, review, this) }
    }
    // The picker opens with an empty query, and both dismissing and picking clear pickerKind,
    // which closes it.
    pickerKind.value?.let { kind ->
        ServiceCatalogPickerDialog(service, kind, "", { onPickerDismissed(pickerKind) }) { item -> onCatalogItemPicked(components, pickerKind, item) }
    }
    // Confirming goes through confirmDraft, which closes the dialog and then calls onSave;
    // dismissing or cancelling only closes it.
    review.value?.let { shown ->
        AlertDialog(
            onDismissRequest = { onDraftCleared(review) },
            title = { DraftTitle(shown) },
            text = { DraftSummary(shown) },
            confirmButton = { DraftConfirmButton({ it?.let(onSave) }, shown, !busy, review) },
            dismissButton = { TextButton(onClick = { onDraftCleared(review) }) { Text(stringResource(R.string.cancel)) } },
        )
    }
}

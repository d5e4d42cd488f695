package biz.selvitia.app.features.offers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.d
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.features.catalog.CatalogDurationPicker
import biz.selvitia.app.features.catalog.ServiceCatalogItem
import biz.selvitia.app.features.catalog.catalogLocalized
import unnamed.f26
import unnamed.o30
import unnamed.xt2

@Composable
internal fun DurationFields(state: MutableState<String>, enabled: Boolean, scope: xt2) {
  val text = stringResource(R.string.bundle_duration_start)
  f26.b(text)
  val redeemText = stringResource(R.string.bundle_redeem)
  f26.b(redeemText)
  val duration = durationText(state)
  // The lambda is rebuilt only if a different state object is passed in.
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
internal fun ScopeContent(scope: xt2, content: @Composable () -> Unit) {
  content()
}

@Composable
internal fun SubmitButton(
  enabled: Boolean, 
  draft: OfferBundleDraft?, 
  state: MutableState<OfferBundleDraft?>, 
  scope: xt2
) {
  // This is false whenever draft is null, whatever enabled says.
  val canReview = enabled && draft != null
  val widthModifier = d.e(Modifier, 1f)
  // Rebuilt only when draft changes; state is assumed to be the same object across recompositions.
  val onClick = remember(draft) {
    { onDraftClick(draft, state) }
  }
  o30.a(onClick, widthModifier, canReview) {
    SubmitButtonLabel()
  }
}

private fun onDraftClick(draft: OfferBundleDraft?, state: MutableState<OfferBundleDraft?>) {
  setDraft(state, draft)
}

private fun onAudienceNameChanged(state: MutableState<BundleAudience>, s: String) {
  // Reads the current audience at call time, so copy keeps the latest values of the other fields.
  setAudience(state, audienceOf(state).copy(name = s))
}

private fun onLevelChanged(state: MutableState<BundleAudience>, i: Int) {
  setAudience(state, audienceOf(state).copy(level = i))
}

@Composable
internal fun LevelNumberText(i: Int) {
  f26.b(i.toString())
}

@Composable
internal fun LevelLabel(i: Int) {
  val text = stringResource(R.string.bundle_level_short, i)
  f26.b(text)
}

private fun onPickerDismissed(state: MutableState<ServiceCatalogKind?>) {
  setKind(state, null)
}

private fun onCatalogItemPicked(
  state: MutableState<List<BundleComponent>>, 
  kindState: MutableState<ServiceCatalogKind?>, 
  item: ServiceCatalogItem
) {
  val from = BundleComponent.from(item)
  val components = componentsOf(state)
  // A code already in the bundle is never added twice; the list stays as it is and only the picker
  // is closed.
  if (components.any { it.code == from.code }) {
    setKind(kindState, null)
  } else {
    // A bundle holds at most one room component.
    if (from.kind == "room") {
      val current = componentsOf(state)
      // An empty bundle skips this branch, so the first room falls through and is added below.
      if (current.isNotEmpty()) {
        // A second room is dropped without notice; either way the picker closes and the code below
        // does not run.
        if (current.none { it.kind == "room" }) {
          setComponents(state, componentsOf(state) + from)
        }
        setKind(kindState, null)
        return
      }
    }
    setComponents(state, componentsOf(state) + from)
    setKind(kindState, null)
  }
}

private fun onDraftCleared(state: MutableState<OfferBundleDraft?>) {
  setDraft(state, null)
}

@Composable
internal fun DraftTitle(draft: OfferBundleDraft) {
  f26.b(draft.titleAr.catalogLocalized(draft.titleEn))
}

@Composable
internal fun DraftSummary(draft: OfferBundleDraft) {
  Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
    f26.b(stringResource(R.string.bundle_price, draft.price))
    val componentCount = draft.components.size
    // The count is passed twice: once to choose the plural form, once to fill the placeholder. For
    // 3 components, English picks the "other" form and shows 3.
    f26.b(pluralStringResource(R.plurals.bundle_review_count, componentCount, componentCount))
    f26.b(stringResource(R.string.bundle_duration_start))
    f26.b(stringResource(R.string.bundle_draft_only))
  }
}

@Composable
internal fun DraftConfirmButton(
  onConfirm: (OfferBundleDraft?) -> Unit, 
  draft: OfferBundleDraft?, 
  enabled: Boolean, 
  state: MutableState<OfferBundleDraft?>
) {
  // Keyed on draft so the click passes the draft from the latest recomposition, not a stale one.
  val onClick = remember(onConfirm, draft) {
    { confirmDraft(onConfirm, draft, state) }
  }
  o30.d(onClick, enabled = enabled) {
    ConfirmButtonLabel()
  }
}

@Composable
internal fun StartDateField(state: MutableState<String>, enabled: Boolean, scope: xt2) {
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
internal fun EndDateField(state: MutableState<String>, enabled: Boolean, scope: xt2) {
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
  f26.b(pluralStringResource(R.plurals.bundle_limit_count, i, i))
}

private fun confirmDraft(
  onConfirm: (OfferBundleDraft?) -> Unit, 
  draft: OfferBundleDraft?, 
  state: MutableState<OfferBundleDraft?>
) {
  // onConfirm gets the captured argument rather than the state, so clearing first still hands it
  // the draft. The review is already closed if onConfirm throws.
  setDraft(state, null)
  onConfirm.invoke(draft)
}

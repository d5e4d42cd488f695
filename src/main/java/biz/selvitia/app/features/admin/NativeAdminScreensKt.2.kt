package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import unnamed.h40
import unnamed.sj0
import unnamed.wp4
import unnamed.wu2
import unnamed.z84

@Composable
private fun adminCardContent(tool: NativeAdminTool, state: NativeAdminState, onDismiss: () -> Unit, onSubmit: (String, Boolean) -> Unit, onTextChange: (String) -> Unit, manager: ClipboardManager, onAction: (String, Boolean) -> Unit, onExtra: (Any?, Any?, Any?, Any?) -> Unit, canSubmit: (String) -> Boolean, onConfirm: (Any?, Any?) -> Unit, inputState: MutableState<String>, submitEnabled: Boolean, pageState: MutableState<String>, userListState: MutableState<Boolean>, audienceState: MutableState<String>, announceOptionState: MutableState<Boolean>, messageState: MutableState<String>, passwordState: MutableState<String?>, deleteConfirmState: MutableState<String?>, submitInputState: MutableState<String>, padding: PaddingValues) {
  // The list lambda is rebuilt only when one of these keys changes. The state holders left out are
  // captured once, so item lambdas that read their .value still see current values.
  val listContent = remember(tool.ordinal, state, onDismiss, onSubmit, onTextChange, manager, onAction, onExtra, canSubmit, onConfirm, inputState, submitEnabled) {
    { scope: LazyListScope ->
      adminBodyContent(state, tool, canSubmit, onDismiss, pageState, onSubmit, userListState, onTextChange, manager, onAction, audienceState, announceOptionState, onExtra, messageState, onConfirm, inputState, passwordState, deleteConfirmState, submitEnabled, submitInputState, scope)
    }
  }

  val modifier = wp4.i(Modifier.fillMaxSize().padding(padding))
  wu2.a(
    modifier,
    null,
    PaddingValues(16.dp),
    Arrangement.spacedBy(12.dp),
    null,
    null,
    false,
    listContent,
  )
}

private fun adminBodyContent(state: NativeAdminState, tool: NativeAdminTool, canSubmit: (String) -> Boolean, onRetry: () -> Unit, pageState: MutableState<String>, onSubmit: (String, Boolean) -> Unit, userListState: MutableState<Boolean>, onSelect: (String) -> Unit, manager: ClipboardManager, onAction: (String, Boolean) -> Unit, audienceState: MutableState<String>, announceOptionState: MutableState<Boolean>, onExtra: (Any?, Any?, Any?, Any?) -> Unit, messageState: MutableState<String>, onConfirm: (Any?, Any?) -> Unit, inputState: MutableState<String>, passwordState: MutableState<String?>, deleteConfirmState: MutableState<String?>, submitEnabled: Boolean, submitInputState: MutableState<String>, xy: LazyListScope) {
  xy.item { adminToolHeader(tool) }
  if (state.busy) {
    xy.item { adminBusyRow() }
  }

  val error = state.error
  if (error != null) {
    xy.item { adminErrorRow(error) }
  }

  // The retry row appears in addition to the error row above it, and only for this one error code.
  if (state.error == "unknown_result") {
    xy.item { adminRetryRow(onRetry) }
  }

  if (state.saved) {
    xy.item { adminSavedRow(tool) }
  }

  // List tools get a query field, user rows and paging. All other tools get a form ending in the
  // submit row.
  if (tool.isList()) {
    xy.item { adminInputRow(state, pageState, onSubmit) }
    val users = state.users
    // Each user string is its own lazy-list key, so the list must not hold duplicates; Compose
    // rejects repeated keys.
    xy.items(users, key = { it }) { user ->
      adminUserRow(user, userListState, onSelect, manager, onAction)
    }
    // This waits for a completed load, so an untouched list before the first search shows no empty
    // notice.
    if (state.loaded && state.users.isEmpty()) {
      xy.item { adminEmptyRow() }
    }

    // An empty next cursor means no further page, so load more is hidden.
    if (state.next.length > 0) {
      xy.item { statusFooterContent(onSubmit, state, pageState) }
    }
  } else {
    if (tool == NativeAdminTool.ANNOUNCE) {
      xy.item { roleFilterRow(state, audienceState) }
      xy.item { announceOptionRow(state, announceOptionState) }
      xy.item { announceMessageRow(onExtra, state, messageState) }
      // This reads messageState when the list is built, so the row tracks the message only as
      // often as the list lambda is rebuilt.
      if (!canSubmit(messageState.value)) {
        xy.item { announceInvalidRow(onConfirm) }
      }
    } else {
      xy.item { adminInputField(inputState, state) }
      if (tool == NativeAdminTool.PASSWORD) {
        xy.item { adminPasswordField(state, passwordState) }
      }

      if (tool == NativeAdminTool.DELETE) {
        xy.item { adminDeleteConfirmField(state, deleteConfirmState) }
      }
    }

    xy.item { adminSubmitRow(tool, submitEnabled, state, messageState, inputState, passwordState, deleteConfirmState, submitInputState) }
  }
}

@Composable
private fun adminInputRow(state: NativeAdminState, queryState: MutableState<String>, onChange: (String, Boolean) -> Unit) {
  z84.b(
    queryState.value,
    { s: String -> queryState.value = s },
    Modifier.fillMaxWidth(),
    !state.busy,
    multilingualInputTextStyle(),
    { adminQueryLabel() },
    null, null, null, null, false, null, null, null, true, 0, 0, null, null,
  )
  Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
    // Search passes false, while load more passes true with the same query.
    h40.a({ onChange(queryState.value, false) }, null, !state.busy, null, null, null, null, null) {
      adminSearchLabel()
    }
    // Clearing empties the field and also reloads with an empty query, rather than only resetting
    // the text.
    h40.c({
      queryState.value = ""
      onChange("", false)
    }, null, !state.busy, null, null, null, null) {
      adminClearLabel()
    }
  }
}

@Composable
private fun statusFooterContent(onChange: (String, Boolean) -> Unit, state: NativeAdminState, queryState: MutableState<String>) {
  // The next page continues the listing for the loaded prefix, so it is offered only while the query still matches it.
  val enabled = !state.busy && queryState.value.trim() == state.prefix
  h40.c({ onChange(queryState.value, true) }, null, enabled, null, null, null, null) {
    adminLoadMoreLabel()
  }
}

@Composable
private fun roleFilterRow(state: NativeAdminState, audienceState: MutableState<String>) {
  // The two chips act as a single choice. If the audience holds any other value, neither shows as
  // selected.
  Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
    sj0.c(audienceState.value == "online", { audienceState.value = "online" }, { onlineFilterLabel() }, null, !state.busy, null, null, null, null, null)
    sj0.c(audienceState.value == "all", { audienceState.value = "all" }, { allFilterLabel() }, null, !state.busy, null, null, null, null, null)
  }
}

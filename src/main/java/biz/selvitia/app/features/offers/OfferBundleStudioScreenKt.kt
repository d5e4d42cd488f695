package biz.selvitia.app.features.offers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.features.catalog.ServiceCatalogKind
import biz.selvitia.app.features.gamerewards.rewardNumberInput
import unnamed.Checkbox2
import unnamed.ButtonComposables
import unnamed.ComposeScope
import unnamed.JsonObjectSerializer

@Composable
private fun ComposeScope.renderLabelField(state: MutableState<String>, enabled: Boolean) {
  TextField(
    value = state.value,
    onValueChange = { value: String, -> state.value = rewardNumberInput(value, 100000000) },
    modifier = Modifier.fillMaxWidth(),
    enabled = enabled,
    label = { Text(stringResource(R.string.bundle_label)) },
  )
}

/**
 * The key joins kind and code, so entries with the same code but different kinds stay distinct,
 * e.g. "room:A1" vs "plan:A1".
 */
private fun componentKey(component: BundleComponent): Any = "${component.kind}:${component.code}"

@Composable
private fun ComposeScope.renderKindRow(
  enabled: Boolean,
  selectedKind: MutableState<ServiceCatalogKind>,
  componentKind: MutableState<ServiceCatalogKind>,
  components: MutableState<List<BundleComponent>>,
) {
  Row(
    modifier = JsonObjectSerializer.i(Modifier, JsonObjectSerializer.n()),
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.Top,
  ) {
    ServiceCatalogKind.entries.forEach { kind ->
      val selected = readSelectedKind(selectedKind) == kind
      // Ticking a kind only changes selectedKind. componentKind is set later, by the add button.
      Checkbox2.c(selected = selected,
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
  // Adding is blocked at 12 components. It is also blocked when the selected kind is room and a
  // room component already exists. Other kinds stay addable next to a room.
  ButtonComposables.c(
    onClick = {
      updateKindState(componentKind, readSelectedKind(selectedKind))
    },
    enabled = enabled && readComponents(components).size < 12 && !hasRoom,
  ) {
    Icon(Icons.Default.Add, contentDescription = null)
  }
  // The notice appears only while the room kind is selected.
  if (hasRoom) {
    Text(stringResource(R.string.bundle_one_room_plan))
  }
}

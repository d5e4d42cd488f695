/*
 * Renders a settings group as a full-width card whose header row opens and closes the group, with
 * an optional info button that reveals a subtitle. SettingsCategory owns two saved Boolean states
 * and passes them down. renderCategoryBody reads them to decide what to draw, and the small
 * helpers at the end read and flip them on clicks. Both states start false, so a new group is
 * closed with its subtitle hidden.
 */
package biz.selvitia.app.features.settings.sections

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R

@Composable
fun SettingsCategory(@StringRes titleRes: Int, @StringRes subtitleRes: Int? = null, content: @Composable () -> Unit) {
    // Collapsible section
    val collapsed = rememberSaveable(titleRes) { newCollapsedState() }
    val details = rememberSaveable(titleRes) { newToggleState() }

    // Full width card holding the whole group
    Card(modifier = Modifier.fillMaxWidth()) { renderCategoryBody(collapsed, titleRes, subtitleRes, details, content) }
}

@Composable
private fun renderCategoryBody(collapsed: MutableState<Boolean>, @StringRes titleRes: Int, @StringRes subtitleRes: Int?, details: MutableState<Boolean>, content: @Composable () -> Unit) {
    // Clicking anywhere on the header row flips the open state, and the trailing label recomposes
    // to match.
    ListItem(headlineContent = { settingsTitleText(titleRes) }, modifier = Modifier.clickable { toggleExpanded(collapsed) }, trailingContent = { expandCollapseLabel(collapsed) })

    // content is composed only while the group is open, so its own remembered state is dropped on
    // collapse unless it is saveable.
    if (isExpanded(collapsed)) {
        Column(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
            // Without a subtitle there is nothing to reveal, so no info button is drawn.
            if (subtitleRes != null) {
                TextButton(onClick = { toggleDetails(details) }) {
                    Icon(imageVector = Icons.Outlined.Info, contentDescription = null)
                }
            }
            // details lives in SettingsCategory, so a subtitle that was shown stays shown after
            // the group is collapsed and reopened.
            if (isDetailsShown(details) && subtitleRes != null) {
                Text(text = stringResource(subtitleRes), style = MaterialTheme.typography.bodySmall)
            }
            content()
        }
    }
}

@Composable
private fun settingsTitleText(@StringRes titleRes: Int) {
    Text(text = stringResource(titleRes))
}

@Composable
private fun expandCollapseLabel(collapsed: MutableState<Boolean>) {
    // An open group shows the minimize label and a closed one shows the expand label.
    Text(text = stringResource(if (isExpanded(collapsed)) R.string.audio_stage_minimize else R.string.audio_stage_expand))
}

private fun newCollapsedState(): MutableState<Boolean> = mutableStateOf(false)
private fun newToggleState(): MutableState<Boolean> = mutableStateOf(false)
private fun isExpanded(state: MutableState<Boolean>): Boolean = state.value
private fun isDetailsShown(state: MutableState<Boolean>): Boolean = state.value
private fun setExpanded(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun setDetailsShown(state: MutableState<Boolean>, value: Boolean) { state.value = value }
/**
 * Example: a value of false is read, negated and written back as true, so the group opens on the
 * next recomposition.
 */
private fun toggleExpanded(collapsed: MutableState<Boolean>) = setExpanded(collapsed, !isExpanded(collapsed))
private fun toggleDetails(details: MutableState<Boolean>) = setDetailsShown(details, !isDetailsShown(details))

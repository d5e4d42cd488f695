/*
 * Builds the scene studio editor in Compose. SceneStudioContent keeps the editor's values in
 * remembered state, and its local composables read and write that state directly. The top-level
 * helpers instead receive MutableState holders from their caller. Every control is disabled while
 * a lock or busy flag is set, and text fields truncate each edit instead of rejecting it. The
 * submit and grant buttons work out their enabled state from the current holders, set busy, and
 * then launch the supplied suspend action in the given scope; nothing here sets busy back to
 * false.
 */
package biz.selvitia.app.features.scenes

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import java.util.UUID
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun SceneStudioContent(
    onBack: () -> Unit,
) {
    // When true, every field, switch, swatch and chip in the local composables below is disabled.
    var inputLocked by remember { mutableStateOf(false) }
    var placement by remember { mutableStateOf(ScenePlacement.ENTRANCE) }
    // The id is the first eight characters of a random UUID (its leading hex block) after
    // "scene-", e.g. "scene-3f2a9c1b".
    var sceneId by remember { mutableStateOf("scene-${UUID.randomUUID().toString().take(8)}") }
    var title by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    // Starts closed and only decides which of two status strings saleStatus shows.
    var saleClosed by remember { mutableStateOf(true) }
    var active by remember { mutableStateOf(true) }
    var selectedAnimation by remember { mutableStateOf("float") }
    // Holds a pair of hex colours; the default equals the first swatch offered in paletteRow.
    var palette by remember { mutableStateOf(listOf("#9166C9", "#E6B4D6")) }
    // Keyed by asset role; submission needs the "poster" and "vector" keys, and a placement change
    // drops "video".
    var assets by remember { mutableStateOf<Map<String, SceneAsset>>(emptyMap()) }
    // A snapshot state map, so adding or removing an entry recomposes readers; each entry's file
    // is deleted when its video is discarded.
    val importedAssets = remember { mutableStateMapOf<String, ImportedSceneAsset>() }
    // Recomputed on each recomposition from placement, giving five companion motions or six
    // entrance motions.
    val animationOptions = if (placement == ScenePlacement.NICKNAME_COMPANION) {
        listOf("walk", "bob", "perch", "glide", "tail")
    } else {
        listOf("float", "orbit", "petals", "spark", "pulse", "comet")
    }

    // Switching placement resets the animation, generates a new scene id and drops any imported video.
    fun onPlacementSelected(value: ScenePlacement) {
        placement = value
        // The reset value is the first option of the new list, so a chip stays selected after the
        // list changes.
        selectedAnimation = if (value == ScenePlacement.NICKNAME_COMPANION) "walk" else "float"
        // Companion scenes get a distinct "scene-companion-" prefix; every switch, even to the
        // same placement, draws a new id.
        sceneId = if (value == ScenePlacement.NICKNAME_COMPANION) {
            "scene-companion-${UUID.randomUUID().toString().take(8)}"
        } else {
            "scene-${UUID.randomUUID().toString().take(8)}"
        }
        // remove returns the entry or null, and the ?. chain skips file deletion when no video had
        // been imported.
        importedAssets.remove("video")?.file?.delete()
        // Map minus key builds a new map, and assigning it to the state is what lets readers see
        // the change.
        assets = assets - "video"
    }

    @Composable
    fun placementLabel(value: ScenePlacement) {
        Text(
            stringResource(
                if (value == ScenePlacement.NICKNAME_COMPANION) {
                    R.string.scene_type_companion
                } else {
                    R.string.scene_type_entrance
                },
            ),
        )
    }

    @Composable
    fun ColumnScope.titleField() {
        // Pasted or typed text beyond 80 characters is cut off rather than refused.
        TextField(
            value = title,
            onValueChange = { title = it.take(80) },
            enabled = !inputLocked,
            label = { Text("العنوان") },
        )
    }

    @Composable
    fun ColumnScope.descriptionField() {
        TextField(
            value = description,
            onValueChange = { description = it.take(80) },
            enabled = !inputLocked,
            label = { Text("الوصف") },
        )
    }

    @Composable
    fun ColumnScope.tagField() {
        // The tag is capped at 9 characters; digits are not enforced here.
        TextField(
            value = code,
            onValueChange = { code = it.take(9) },
            enabled = !inputLocked,
            label = { Text("رقم الوسم") },
        )
    }

    @Composable
    fun ColumnScope.saleStatus() {
        Text(stringResource(if (saleClosed) R.string.scene_sale_closed else R.string.scene_sale_open))
    }

    @Composable
    fun ColumnScope.activeSwitch() {
        Row {
            Text(stringResource(R.string.scene_active))
            Switch(
                checked = active,
                onCheckedChange = { active = it },
                enabled = !inputLocked,
            )
        }
    }

    @Composable
    fun ColumnScope.paletteRow() {
        Text(stringResource(R.string.scene_palette))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Four two-colour swatches; only the first colour of each is drawn, but a tap stores
            // the whole pair as the palette.
            listOf(
                listOf("#9166C9", "#E6B4D6"),
                listOf("#276DA8", "#76D6DB"),
                listOf("#A06438", "#F1CF75"),
                listOf("#286B58", "#9FD0A0"),
            ).forEach { value ->
                Box(
                    modifier = Modifier
                        .size(42.dp)
                        .background(Color(AndroidColor.parseColor(value[0])), CircleShape)
                        .clickable(enabled = !inputLocked) { palette = value },
                )
            }
        }
    }

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun ColumnScope.animationRow() {
        // FlowRow wraps the chips onto new lines; labels show the raw option name, not the
        // localized renderMotionLabel text.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            animationOptions.forEach { option ->
                FilterChip(
                    selected = selectedAnimation == option,
                    onClick = { selectedAnimation = option },
                    label = { Text(option) },
                    enabled = !inputLocked,
                )
            }
        }
    }

}

@Composable
private fun renderMotionLabel(motion: String) {
    // Any name not listed, including "float" and unknown values, falls back to the float label.
    val stringResourceForSceneName = when (motion) {
        "petals" -> R.string.scene_motion_petals
        "bob" -> R.string.scene_motion_bob
        "tail" -> R.string.scene_motion_tail
        "walk" -> R.string.scene_motion_walk
        "comet" -> R.string.scene_motion_comet
        "glide" -> R.string.scene_motion_glide
        "orbit" -> R.string.scene_motion_orbit
        "perch" -> R.string.scene_motion_perch
        "pulse" -> R.string.scene_motion_pulse
        "spark" -> R.string.scene_motion_spark
        else -> R.string.scene_motion_float
    }
    Text(stringResource(stringResourceForSceneName))
}

@Composable
private fun renderDurationSlider(duration: MutableFloatState, busy: MutableState<Boolean>) {
    // The value is shown truncated to a whole number of seconds.
    Text(stringResource(R.string.scene_duration, duration.floatValue.toInt()))
    // steps = 1 adds one stop between the ends, so the slider rests on 4, 5 or 6.
    Slider(
        value = duration.floatValue,
        onValueChange = { duration.floatValue = it },
        enabled = !busy.value,
        valueRange = 4f..6f,
        steps = 1
    )
}

@Composable
private fun renderNameField(
    name: MutableState<String>,
    busy: MutableState<Boolean>,
    label: @Composable () -> Unit
) {
    // Same 80-character cut as the other name and text fields.
    OutlinedTextField(
        value = name.value,
        onValueChange = { name.value = it.take(80) },
        enabled = !busy.value,
        label = label
    )
}

@Composable
private fun renderStatusField(
    status: MutableState<String>,
    busy: MutableState<Boolean>,
    label: @Composable () -> Unit
) {
    // Status text is limited to 80 characters, matching the name field.
    OutlinedTextField(
        value = status.value,
        onValueChange = { status.value = it.take(80) },
        enabled = !busy.value,
        label = label
    )
}

@Composable
private fun renderSubmitButton(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    uploading: MutableState<Boolean>,
    code: MutableState<String>,
    title: MutableState<String>,
    name: MutableState<String>,
    status: MutableState<String>,
    price: MutableState<String>,
    assets: MutableState<Map<String, SceneAsset>>,
    succeeded: MutableState<Boolean>,
    confirmed: MutableState<Boolean>,
    sceneId: MutableLongState,
    draftId: MutableState<String>,
    submit: suspend CoroutineScope.(sceneId: Long, draftId: String) -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    // A scene needs all texts, a positive price and both the poster and the vector asset.
    val canSubmit = !busy.value &&
        !uploading.value &&
        code.value.isNotBlank() &&
        title.value.isNotBlank() &&
        name.value.isNotBlank() &&
        status.value.isNotBlank() &&
        (price.value.toLongOrNull() ?: 0L) in 1L until 100000001L &&
        assets.value.keys.containsAll(listOf("poster", "vector"))
    // Price text that does not parse counts as 0 and fails the check; the accepted range is 1 to
    // 100000000 inclusive, so "100000001" or "12a" keep the button disabled. On a tap, the id and
    // draft are read before launch, so the coroutine gets the values as they were at tap time even
    // if the holders change later. succeeded and confirmed are cleared first so an earlier result
    // is not shown for this attempt.
    Button(
        onClick = {
            busy.value = true
            succeeded.value = false
            confirmed.value = false
            val id = sceneId.longValue
            val draft = draftId.value
            scope.launch { submit(id, draft) }
        },
        enabled = canSubmit,
        content = content
    )
}

@Composable
private fun renderGrantSection(
    domain: String,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    succeeded: MutableState<Boolean>,
    uploading: MutableState<Boolean>,
    recipient: MutableState<String>,
    months: MutableState<String>,
    sceneId: MutableLongState,
    recipientLabel: @Composable () -> Unit,
    monthsLabel: @Composable () -> Unit,
    grant: suspend CoroutineScope.(recipientJid: String) -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    // Grant controls share the busy flag with submission, so neither can start while the other
    // runs.
    HorizontalDivider()
    Text(stringResource(R.string.scene_grant))
    OutlinedTextField(
        value = recipient.value,
        onValueChange = { recipient.value = it.take(320) },
        enabled = !busy.value,
        label = recipientLabel
    )
    OutlinedTextField(
        value = months.value,
        onValueChange = { months.value = it.take(2) },
        enabled = !busy.value,
        label = monthsLabel
    )
    // A grant needs a positive scene id, an idle screen, a recipient, and months parsing to 1
    // through 12; "0", "13" or "x" keep the button disabled.
    val canGrant = sceneId.longValue > 0L &&
        !busy.value &&
        !uploading.value &&
        recipient.value.isNotBlank() &&
        (months.value.toIntOrNull() ?: 0) in 1 until 13
    // Only the completed JID is passed to grant; the months value and scene id are not passed in
    // as arguments.
    Button(
        onClick = {
            busy.value = true
            succeeded.value = false
            // A bare user name is completed with the server domain.
            val recipientJid = if (recipient.value.contains('@')) {
                // Input that already has an '@' is used as typed after trimming.
                recipient.value.trim()
            } else {
                // The text is trimmed before the domain is appended, e.g. " user " becomes "user@"
                // plus domain with no inner spaces.
                recipient.value.trim() + "@" + domain
            }
            scope.launch { grant(recipientJid) }
        },
        enabled = canGrant,
        content = content
    )
}

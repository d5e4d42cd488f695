package biz.selvitia.app.features.scenes

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun renderMotionLabel(motion: String) {
    // Any unrecognised motion falls back to the float label.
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
    // toInt truncates, so any value between stops shows the lower whole number.
    Text(stringResource(R.string.scene_duration, duration.floatValue.toInt()))
    // With a 4 to 6 range and one step, the slider stops at 4, 5 and 6.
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
    // Typed or pasted text is cut to its first 80 characters.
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
    // busy is set before the launch so the button disables on the next recomposition and cannot
    // start a second submit. The id and draft are read here so the coroutine uses the values from
    // the moment of the click. The check above accepts prices 1 to 100000000, and text that does
    // not parse counts as 0, which keeps the button disabled.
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
    HorizontalDivider()
    Text(stringResource(R.string.scene_grant))
    OutlinedTextField(
        value = recipient.value,
        onValueChange = { recipient.value = it.take(320) },
        enabled = !busy.value,
        label = recipientLabel
    )
    // Two characters are enough for the largest allowed value, 12.
    OutlinedTextField(
        value = months.value,
        onValueChange = { months.value = it.take(2) },
        enabled = !busy.value,
        label = monthsLabel
    )
    // Months must parse to 1 through 12. Empty or non-numeric input becomes 0 and disables the
    // button.
    val canGrant = sceneId.longValue > 0L &&
        !busy.value &&
        !uploading.value &&
        recipient.value.isNotBlank() &&
        (months.value.toIntOrNull() ?: 0) in 1 until 13
    // Granting needs a saved scene (sceneId above 0). The recipient is trimmed either way, and a
    // value containing '@' is otherwise used as typed.
    Button(
        onClick = {
            busy.value = true
            succeeded.value = false
            // A bare user name is completed with the server domain.
            val recipientJid = if (recipient.value.contains('@')) {
                recipient.value.trim()
            } else {
                recipient.value.trim() + "@" + domain
            }
            scope.launch { grant(recipientJid) }
        },
        enabled = canGrant,
        content = content
    )
}

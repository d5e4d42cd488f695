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

@Composable
fun SceneStudioContent(
    onBack: () -> Unit,
) {
    var inputLocked by remember { mutableStateOf(false) }
    var placement by remember { mutableStateOf(ScenePlacement.ENTRANCE) }
    var sceneId by remember { mutableStateOf("scene-${UUID.randomUUID().toString().take(8)}") }
    var title by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var saleClosed by remember { mutableStateOf(true) }
    var active by remember { mutableStateOf(true) }
    // Matches the entrance default, since placement starts as ENTRANCE.
    var selectedAnimation by remember { mutableStateOf("float") }
    // Matches the first swatch so the initial palette is one the row can offer.
    var palette by remember { mutableStateOf(listOf("#9166C9", "#E6B4D6")) }
    var assets by remember { mutableStateOf<Map<String, SceneAsset>>(emptyMap()) }
    val importedAssets = remember { mutableStateMapOf<String, ImportedSceneAsset>() }
    // Recomputed on every recomposition from the current placement, so the chip row follows a
    // placement change right away.
    val animationOptions = if (placement == ScenePlacement.NICKNAME_COMPANION) {
        listOf("walk", "bob", "perch", "glide", "tail")
    } else {
        listOf("float", "orbit", "petals", "spark", "pulse", "comet")
    }

    // Switching placement resets the animation, generates a new scene id and drops any imported video.
    fun onPlacementSelected(value: ScenePlacement) {
        placement = value
        // The two placements offer different animation lists, so a kept value could match no chip
        // and leave none selected.
        selectedAnimation = if (value == ScenePlacement.NICKNAME_COMPANION) "walk" else "float"
        // The first eight characters of a UUID string are hex digits before its first dash, giving
        // ids like "scene-1a2b3c4d".
        sceneId = if (value == ScenePlacement.NICKNAME_COMPANION) {
            "scene-companion-${UUID.randomUUID().toString().take(8)}"
        } else {
            "scene-${UUID.randomUUID().toString().take(8)}"
        }
        // Removing the entry first means the file is deleted once, and the safe call skips
        // deletion when no video was imported.
        importedAssets.remove("video")?.file?.delete()
        // Dropping the "video" key keeps the asset map from pointing at the deleted file.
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
            // Each swatch shows only its first colour, but a tap stores the whole pair. parseColor
            // throws on a malformed string, so entries must stay valid "#RRGGBB".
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

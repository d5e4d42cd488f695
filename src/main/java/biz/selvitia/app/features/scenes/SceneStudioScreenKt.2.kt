package biz.selvitia.app.features.scenes

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.UUID

// Scene studio: remembered paging and editor state, the initial refresh, the two
// content pickers and the scaffold around the studio body.
@Composable
private fun SceneStudioContent(
    manager: XmppManager,
    owner: String,
    onBack: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // The application context outlives this screen's activity, so the picker callbacks and import
    // work can hold it without keeping the activity alive.
    val context = LocalContext.current.applicationContext
    val service = manager.scenes.service
    val host = owner.substringAfter('@')
    val rows = remember { mutableStateOf<List<RoomServiceRecord>?>(null) }
    val editing = remember { mutableStateOf(false) }
    val after = remember { mutableStateOf("") }
    val currentCursor = remember { mutableStateOf("") }
    val hasMore = remember { mutableStateOf(false) }
    val previousCursors = remember { mutableStateListOf<String>() }
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf(false) }
    val uncertain = remember { mutableStateOf(false) }
    val saved = remember { mutableStateOf(false) }
    // A UUID without dashes leaves 32 hex characters after "scene-". It is remembered, so
    // recomposition never replaces the code.
    val code = remember { mutableStateOf("scene-" + UUID.randomUUID().toString().replace("-", "")) }
    val placement = remember { mutableStateOf(ScenePlacement.ENTRANCE) }
    val revision = remember { mutableLongStateOf(0L) }
    val ar = remember { mutableStateOf("") }
    val en = remember { mutableStateOf("") }
    val price = remember { mutableStateOf("12000") }
    val phraseAr = remember { mutableStateOf("") }
    val phraseEn = remember { mutableStateOf("") }
    val ownerOnly = remember { mutableStateOf(true) }
    val active = remember { mutableStateOf(true) }
    val duration = remember { mutableFloatStateOf(5f) }
    val motion = remember { mutableStateOf("float") }
    val palette = remember { mutableStateOf(listOf("#9166C9", "#E6B4D6")) }
    val descriptors = remember { mutableStateOf<Map<String, SceneAsset>>(emptyMap()) }
    val imports = remember { mutableStateMapOf<String, ImportedSceneAsset>() }
    val target = remember { mutableStateOf("poster") }
    val success = remember { mutableStateOf("") }
    val selectedTab = remember { mutableStateOf("1") }
    BackHandler(onBack = onBack)
    // Keyed on Unit, this runs once, so imported assets are dropped only when the screen leaves
    // composition.
    DisposableEffect(Unit) {
        onDispose { imports.clear() }
    }
    // Keyed on owner, this refresh runs again if the owner changes, with the same remembered state
    // objects.
    LaunchedEffect(owner) {
        refresh(scope, currentCursor, busy, service, owner, previousCursors, rows, hasMore, after, error, uncertain, code, host, imports, editing, placement, revision, ar, en, price, phraseAr, phraseEn, ownerOnly, active, duration, motion, palette, descriptors, saved)
    }
    // GetContent hands back a null uri when the user cancels, so both pick handlers receive a
    // nullable uri.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        onImagePicked(scope, imports, busy, error, context, host, target, descriptors, uri)
    }
    val pickScene = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        onScenePicked(scope, busy, error, context, host, imports, editing, code, placement, revision, ar, en, price, phraseAr, phraseEn, ownerOnly, active, duration, motion, palette, descriptors, uncertain, saved, uri)
    }
    Scaffold(
        topBar = { SceneStudioTopBar(onBack) },
    ) { padding ->
        SceneStudioBody(padding, pickScene, pickImage, context, duration, revision, editing, currentCursor, busy, rows, hasMore, after, error, uncertain, code, placement, ar, en, price, phraseAr, phraseEn, ownerOnly, active, motion, palette, descriptors, saved, target, success, selectedTab, previousCursors, imports, manager, service, owner, host, scope)
    }
}

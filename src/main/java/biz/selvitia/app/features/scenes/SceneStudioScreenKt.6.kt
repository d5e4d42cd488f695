/*
 * Gives named top-level entry points for parts of the scene studio screen, and each one delegates
 * with a single call to a sceneStudioContent function and returns Unit. Callers pass in the
 * screen's Compose state holders (MutableState, MutableLongState, MutableFloatState,
 * SnapshotStateList, SnapshotStateMap), and the same instances reach the target. Whatever a target
 * reads or writes is therefore shared with every other entry point given those holders. The
 * @Composable functions must run inside composition, while the plain ones can be called from
 * ordinary event callbacks. None of them keeps state of its own or needs a call order, and
 * argument order is kept except where noted.
 */
package biz.selvitia.app.features.scenes

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope
import unnamed.AnnouncementsState
import unnamed.CallbackMarker
import unnamed.ColumnScope2
import unnamed.LauncherResultForwarder

// Entry points that forward straight to the lambda bodies of SceneStudioContent.
fun updatePlacement(
    placement: ScenePlacement,
    placementMap: SnapshotStateMap<String, ScenePlacement>,
    nameState: MutableState<String>,
    descriptionState: MutableState<String>,
    statusState: MutableState<String>,
    dialogState: MutableState<String>
) {
    // Arguments pass through in declared order, and because this is not @Composable it can run
    // from a click or result handler. The map and the four string holders are the caller's own
    // instances, so any change the target makes is seen by every composable reading them.
    sceneStudioContentLambda179Lambda178Lambda177Lambda130Lambda129Lambda128Lambda126Lambda125(placement, placementMap, nameState, descriptionState, statusState, dialogState)
}

fun MutableState<String>.updateText(text: String) {
    // The receiver goes first and the text second, the same order setField, setSceneName2,
    // setStatus and setDescription use.
    sceneStudioContentLambda179Lambda178Lambda177Lambda136Lambda135Lambda134(this, text)
}

fun MutableState<String>.applyTitle(title: String) {
    // Unlike the other String setters here, this passes the value first and the receiver second,
    // so keep that order if the target is changed.
    sceneStudioContentLambda179Lambda178Lambda177Lambda155Lambda154Lambda153Lambda151Lambda150(title, this)
}

@Composable
fun ComposeEditor(scope: CoroutineScope, service: SceneService, sceneId: String, sceneName: String, launcher: LauncherResultForwarder<Array<String>>, manager: XmppManager, context: Context, imageLauncher: LauncherResultForwarder<Array<String>>, nameState: MutableState<String>, descriptionState: MutableState<String>, statusState: MutableState<String>, placementList: SnapshotStateList<ScenePlacement>, dialogState: MutableState<String>, optionsState: MutableState<String>, selectorState: MutableState<String>, editorState: MutableState<String>, footerState: MutableState<String>, inputState: MutableState<String>, placementMap: SnapshotStateMap<String, ScenePlacement>, pickedImageState: MutableState<String>, sceneVersionState: MutableLongState, expanded: MutableState<Boolean>, loading: MutableState<Boolean>, error: MutableState<String>, saving: MutableState<Boolean>, deleting: MutableState<Boolean>, visible: MutableState<Boolean>, enabled: MutableState<Boolean>, progress: MutableFloatState, hasImage: MutableState<Boolean>, imageUri: MutableState<String>, selectedIndex: MutableState<Int>, query: MutableState<String>, focused: MutableState<Boolean>, dirty: MutableState<Boolean>, valid: MutableState<Boolean>, announcements: AnnouncementsState) {
    // Arguments pass through in declared order. Among these entry points, only this one receives
    // the XmppManager, the image launcher, the focused, dirty and valid flags and the
    // AnnouncementsState. Like ComposePlacement, it takes no ColumnScope2, so it can be called
    // without a column scope object.
    sceneStudioContentLambda179(scope, service, sceneId, sceneName, launcher, manager, context, imageLauncher, nameState, descriptionState, statusState, placementList, dialogState, optionsState, selectorState, editorState, footerState, inputState, placementMap, pickedImageState, sceneVersionState, expanded, loading, error, saving, deleting, visible, enabled, progress, hasImage, imageUri, selectedIndex, query, focused, dirty, valid, announcements)
}

@Composable
fun ComposeSection(nameState: MutableState<String>, descriptionState: MutableState<String>, column: ColumnScope2) {
    // ComposeSection, ComposeDialog, ComposeInput and ComposeOptions share the exact signature
    // (name, description, column). A call to the wrong one still compiles, so tell them apart only
    // by the target each forwards to.
    sceneStudioContentLambda179Lambda178Lambda177Lambda144(nameState, descriptionState, column)
}

@Composable
fun ComposeEditorBody(scope: CoroutineScope, service: SceneService, sceneId: String, sceneName: String, launcher: LauncherResultForwarder<Array<String>>, nameState: MutableState<String>, descriptionState: MutableState<String>, placementList: SnapshotStateList<ScenePlacement>, statusState: MutableState<String>, dialogState: MutableState<String>, optionsState: MutableState<String>, selectorState: MutableState<String>, editorState: MutableState<String>, footerState: MutableState<String>, placementMap: SnapshotStateMap<String, ScenePlacement>, inputState: MutableState<String>, pickedImageState: MutableState<String>, sceneVersionState: MutableLongState, expanded: MutableState<Boolean>, loading: MutableState<Boolean>, error: MutableState<String>, saving: MutableState<Boolean>, deleting: MutableState<Boolean>, visible: MutableState<Boolean>, enabled: MutableState<Boolean>, progress: MutableFloatState, hasImage: MutableState<Boolean>, imageUri: MutableState<String>, selectedIndex: MutableState<Int>, query: MutableState<String>, column: ColumnScope2) {
    // All arguments pass through in declared order, with the column scope handed over as a plain
    // last argument rather than as a receiver.
    sceneStudioContentLambda179Lambda178Lambda177Lambda110(scope, service, sceneId, sceneName, launcher, nameState, descriptionState, placementList, statusState, dialogState, optionsState, selectorState, editorState, footerState, placementMap, inputState, pickedImageState, sceneVersionState, expanded, loading, error, saving, deleting, visible, enabled, progress, hasImage, imageUri, selectedIndex, query, column)
}

fun MutableState<String>.setField(value: String) {
    // Forwards the receiver holder and the new value to the target, which decides what is written.
    sceneStudioContentLambda179Lambda178Lambda177Lambda161Lambda160Lambda159(this, value)
}

@Composable
fun ComposeFooter(footerText: String, scope: CoroutineScope, service: SceneService, sceneName: String, nameState: MutableState<String>, descriptionState: MutableState<String>, statusState: MutableState<String>, versionState: MutableLongState, optionsState: MutableState<String>, selectorState: MutableState<String>, editorState: MutableState<String>, footerState: MutableState<String>, column: ColumnScope2) {
    // footerText is a plain String read once per call. The holders, including versionState, are
    // passed in declared order, so changes to them made elsewhere reach the target on the next
    // recomposition.
    sceneStudioContentLambda179Lambda178Lambda177Lambda176(footerText, scope, service, sceneName, nameState, descriptionState, statusState, versionState, optionsState, selectorState, editorState, footerState, column)
}

@Composable
fun ComposePlacement(placement: ScenePlacement) {
    // Takes only the placement value, with no state holders or scope, so anything the target shows
    // depends on that one ScenePlacement.
    sceneStudioContentLambda179Lambda178Lambda177Lambda130Lambda129Lambda128Lambda127(placement)
}

fun SnapshotStateMap<String, ScenePlacement>.clearPlacements(nameState: MutableState<String>, descriptionState: MutableState<String>, statusState: MutableState<String>, dialogState: MutableState<String>, versionState: MutableLongState, optionsState: MutableState<String>, selectorState: MutableState<String>, editorState: MutableState<String>, footerState: MutableState<String>, inputState: MutableState<String>, pickedImageState: MutableState<String>, expanded: MutableState<Boolean>, progress: MutableFloatState, error: MutableState<String>, saving: MutableState<Boolean>, deleting: MutableState<Boolean>) {
    // The receiver map goes first, then the holders in declared order. It takes a smaller set than
    // ComposeEditorBody, with no loading, visible, enabled, hasImage, imageUri, selectedIndex or
    // query, so the target cannot touch those.
    sceneStudioContentLambda179Lambda178Lambda177Lambda110Lambda109Lambda106Lambda105(this, nameState, descriptionState, statusState, dialogState, versionState, optionsState, selectorState, editorState, footerState, inputState, pickedImageState, expanded, progress, error, saving, deleting)
}

fun MutableState<String>.setSceneName2(value: String) {
    // Receiver first, then value, as in the other receiver-first setters.
    sceneStudioContentLambda179Lambda178Lambda177Lambda164Lambda163Lambda162(this, value)
}

@Composable
fun ComposeDialog(nameState: MutableState<String>, descriptionState: MutableState<String>, column: ColumnScope2) {
    // Same parameter shape as ComposeSection, with a different target.
    sceneStudioContentLambda179Lambda178Lambda177Lambda161(nameState, descriptionState, column)
}

fun MutableState<String>.setStatus(value: String) {
    // Receiver first, then value.
    sceneStudioContentLambda179Lambda178Lambda177Lambda176Lambda171Lambda170(this, value)
}

@Composable
fun ComposeInput(nameState: MutableState<String>, descriptionState: MutableState<String>, column: ColumnScope2) {
    // Same parameter shape as ComposeSection, with a different target.
    sceneStudioContentLambda179Lambda178Lambda177Lambda133(nameState, descriptionState, column)
}

fun MutableState<String>.setDescription(value: String) {
    // Receiver first, then value.
    sceneStudioContentLambda179Lambda178Lambda177Lambda139Lambda138Lambda137(this, value)
}

/**
 * An extension on CoroutineScope, so callers pass the scope that any coroutine work in the target
 * should belong to.
 */
fun CoroutineScope.onImagePicked(placementMap: SnapshotStateMap<String, ScenePlacement>, nameState: MutableState<String>, descriptionState: MutableState<String>, context: Context, sceneId: String, statusState: MutableState<String>, dialogState: MutableState<String>, pickedUri: Uri) {
    // The scope receiver goes first and the picked Uri last. The Context is passed as given, and
    // the map, the three string holders and sceneId are passed between them in declared order.
    sceneStudioContentLambda94Lambda93(this, placementMap, nameState, descriptionState, context, sceneId, statusState, dialogState, pickedUri)
}

@Composable
fun ComposeLayout(placementList: SnapshotStateList<ScenePlacement>, scope: CoroutineScope, service: SceneService, sceneId: String, sceneName: String, nameState: MutableState<String>, descriptionState: MutableState<String>, statusState: MutableState<String>, dialogState: MutableState<String>, optionsState: MutableState<String>, selectorState: MutableState<String>, editorState: MutableState<String>, footerState: MutableState<String>, placementMap: SnapshotStateMap<String, ScenePlacement>, inputState: MutableState<String>, pickedImageState: MutableState<String>, sceneVersionState: MutableLongState, expanded: MutableState<Boolean>, loading: MutableState<Boolean>, error: MutableState<String>, saving: MutableState<Boolean>, deleting: MutableState<Boolean>, visible: MutableState<Boolean>, enabled: MutableState<Boolean>, progress: MutableFloatState, hasImage: MutableState<Boolean>, imageUri: MutableState<String>, selectedIndex: MutableState<Int>, query: MutableState<String>, column: ColumnScope2) {
    sceneStudioContentLambda179Lambda178Lambda177Lambda101(scope, service, sceneId, sceneName, nameState, descriptionState, statusState, placementList, dialogState, optionsState, selectorState, editorState, footerState, inputState, placementMap, pickedImageState, sceneVersionState, expanded, loading, error, saving, deleting, visible, enabled, progress, hasImage, imageUri, selectedIndex, query, column)
}

@Composable
fun ComposeOptions(nameState: MutableState<String>, descriptionState: MutableState<String>, column: ColumnScope2) {
    // Same parameter shape as ComposeSection, with a different target.
    sceneStudioContentLambda179Lambda178Lambda177Lambda139(nameState, descriptionState, column)
}

@Composable
fun ComposeList(scope: CoroutineScope, service: SceneService, sceneId: String, sceneName: String, launcher: LauncherResultForwarder<Array<String>>, nameState: MutableState<String>, descriptionState: MutableState<String>, placementList: SnapshotStateList<ScenePlacement>, statusState: MutableState<String>, dialogState: MutableState<String>, optionsState: MutableState<String>, selectorState: MutableState<String>, editorState: MutableState<String>, footerState: MutableState<String>, placementMap: SnapshotStateMap<String, ScenePlacement>, inputState: MutableState<String>, pickedImageState: MutableState<String>, sceneVersionState: MutableLongState, expanded: MutableState<Boolean>, loading: MutableState<Boolean>, error: MutableState<String>, saving: MutableState<Boolean>, deleting: MutableState<Boolean>, visible: MutableState<Boolean>, enabled: MutableState<Boolean>, progress: MutableFloatState, hasImage: MutableState<Boolean>, imageUri: MutableState<String>, selectedIndex: MutableState<Int>, query: MutableState<String>, callbacks: CallbackMarker) {
    // Same parameters and order as ComposeEditorBody, except that a CallbackMarker takes the place
    // of the ColumnScope2 as the last argument.
    sceneStudioContentLambda179Lambda178Lambda177Lambda110Lambda109(scope, service, sceneId, sceneName, launcher, nameState, descriptionState, placementList, statusState, dialogState, optionsState, selectorState, editorState, footerState, placementMap, inputState, pickedImageState, sceneVersionState, expanded, loading, error, saving, deleting, visible, enabled, progress, hasImage, imageUri, selectedIndex, query, callbacks)
}

@Composable
fun ComposeSelector(nameState: MutableState<String>, descriptionState: MutableState<String>, statusState: MutableState<String>, column: ColumnScope2) {
    // Like ComposeSection, but it also passes statusState between descriptionState and the column.
    sceneStudioContentLambda179Lambda178Lambda177Lambda155(nameState, descriptionState, statusState, column)
}

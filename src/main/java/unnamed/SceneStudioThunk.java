/*
 * Captures the state holders, coroutine scope, scene service and keys of the scene studio screen
 * in a no-argument Function0, so one of four screen handlers can run later with all of them. The
 * constructor used fixes phase, and invoke switches on it to pick the handler. Every handler
 * receives the same 29 values in one fixed order, whatever order the constructor took them in. The
 * four constructors differ only in parameter order and in the phase they set, so the order of
 * arguments at a call site selects the handler.
 */
package unnamed;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.runtime.snapshots.SnapshotStateMap;

import biz.selvitia.app.features.scenes.SceneService;
import biz.selvitia.app.features.scenes.SceneStudioScreenKt;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class SceneStudioThunk implements Function0 {
    /**
     * Only the constructors set this: 0 is confirm, 1 is save, 2 is refresh, and 3 is apply
     * through the default branch. Any other value would also reach the apply handler, though no
     * constructor here sets one.
     */
    public final int phase;
    public final CoroutineScope scope;
    /**
     * sceneName and sceneKey are captured as plain Strings. Apart from phase, scope and
     * sceneService, every other field is a Compose state holder or snapshot collection, so values
     * the handlers read from them at invoke time are current, not those from construction.
     */
    public final String sceneName;
    public final SnapshotStateMap sceneCache;
    public final SnapshotStateList sceneList;
    public final MutableState selectedSceneId;
    public final SceneService sceneService;
    public final String sceneKey;
    public final MutableState sceneState;
    public final MutableState draftScene;
    public final MutableState isLoading;
    public final MutableState isSaving;
    public final MutableState errorMessage;
    public final MutableState isEditing;
    public final MutableState isDirty;
    public final MutableState isPreviewing;
    public final MutableState selectedTab;
    /**
     * These are the only long-typed and float-typed holders; the rest of the screen state is held
     * as MutableState or a snapshot collection.
     */
    public final MutableLongState scrollPosition;
    public final MutableState isVisible;
    public final MutableState showDialog;
    public final MutableState dialogState;
    public final MutableState isSelected;
    public final MutableState isDragging;
    public final MutableState pendingAction;
    public final MutableState undoStack;
    public final MutableFloatState zoomLevel;
    public final MutableState gridMode;
    public final MutableState snapEnabled;
    public final MutableState stateFlag;
    public final MutableState stateFlag2;

    /**
     * Returns whatever the chosen handler returns. The argument list is the same in all four
     * branches, so adding a captured value means adding it to every branch and every constructor
     * together.
     */
    @Override
    public final Object invoke() {
        switch (this.phase) {
            // Phase 0 comes only from the constructor that takes sceneList first.
            case 0:
                return SceneStudioScreenKt.onSceneStudioConfirm(this.sceneState, this.scope, this.selectedSceneId, this.draftScene, this.sceneService, this.sceneKey, this.sceneList, this.isLoading, this.isSaving, this.errorMessage, this.isEditing, this.isDirty, this.isPreviewing, this.sceneName, this.sceneCache, this.selectedTab, this.scrollPosition, this.isVisible, this.showDialog, this.dialogState, this.isSelected, this.isDragging, this.pendingAction, this.undoStack, this.zoomLevel, this.gridMode, this.snapEnabled, this.stateFlag, this.stateFlag2);
            // Phase 1 comes only from the constructor that takes sceneState first and sceneName
            // before isPreviewing.
            case 1:
                return SceneStudioScreenKt.onSceneStudioSave(this.sceneState, this.scope, this.selectedSceneId, this.draftScene, this.sceneService, this.sceneKey, this.sceneList, this.isLoading, this.isSaving, this.errorMessage, this.isEditing, this.isDirty, this.isPreviewing, this.sceneName, this.sceneCache, this.selectedTab, this.scrollPosition, this.isVisible, this.showDialog, this.dialogState, this.isSelected, this.isDragging, this.pendingAction, this.undoStack, this.zoomLevel, this.gridMode, this.snapEnabled, this.stateFlag, this.stateFlag2);
            // Phase 2 comes only from the constructor that takes scope first.
            case 2:
                return SceneStudioScreenKt.onSceneStudioRefresh(this.sceneState, this.scope, this.selectedSceneId, this.draftScene, this.sceneService, this.sceneKey, this.sceneList, this.isLoading, this.isSaving, this.errorMessage, this.isEditing, this.isDirty, this.isPreviewing, this.sceneName, this.sceneCache, this.selectedTab, this.scrollPosition, this.isVisible, this.showDialog, this.dialogState, this.isSelected, this.isDragging, this.pendingAction, this.undoStack, this.zoomLevel, this.gridMode, this.snapEnabled, this.stateFlag, this.stateFlag2);
            // Phase 3 comes from the constructor that takes sceneState first and isPreviewing
            // before sceneName.
            default:
                return SceneStudioScreenKt.onSceneStudioApply(this.sceneState, this.scope, this.selectedSceneId, this.draftScene, this.sceneService, this.sceneKey, this.sceneList, this.isLoading, this.isSaving, this.errorMessage, this.isEditing, this.isDirty, this.isPreviewing, this.sceneName, this.sceneCache, this.selectedTab, this.scrollPosition, this.isVisible, this.showDialog, this.dialogState, this.isSelected, this.isDragging, this.pendingAction, this.undoStack, this.zoomLevel, this.gridMode, this.snapEnabled, this.stateFlag, this.stateFlag2);
        }
    }

	/**
	 * Builds the apply thunk. Its first twelve parameters match the save constructor below, and
	 * Java tells the two apart only by the types in positions 13 to 15: MutableState, String,
	 * SnapshotStateMap here, against String, SnapshotStateMap, MutableState there. Swapping
	 * isPreviewing and sceneName at a call site therefore switches between apply and save.
	 */
	public SceneStudioThunk(MutableState sceneState, CoroutineScope scope, MutableState selectedSceneId, MutableState draftScene, SceneService sceneService, String sceneKey, SnapshotStateList sceneList, MutableState isLoading, MutableState isSaving, MutableState errorMessage, MutableState isEditing, MutableState isDirty, MutableState isPreviewing, String sceneName, SnapshotStateMap sceneCache, MutableState selectedTab, MutableLongState scrollPosition, MutableState isVisible, MutableState showDialog, MutableState dialogState, MutableState isSelected, MutableState isDragging, MutableState pendingAction, MutableState undoStack, MutableFloatState zoomLevel, MutableState gridMode, MutableState snapEnabled, MutableState stateFlag, MutableState stateFlag2) {
		this.phase = 3;
		this.sceneState = sceneState;
		this.scope = scope;
		this.selectedSceneId = selectedSceneId;
		this.draftScene = draftScene;
		this.sceneService = sceneService;
		this.sceneKey = sceneKey;
		this.sceneList = sceneList;
		this.isLoading = isLoading;
		this.isSaving = isSaving;
		this.errorMessage = errorMessage;
		this.isEditing = isEditing;
		this.isDirty = isDirty;
		this.isPreviewing = isPreviewing;
		this.sceneName = sceneName;
		this.sceneCache = sceneCache;
		this.selectedTab = selectedTab;
		this.scrollPosition = scrollPosition;
		this.isVisible = isVisible;
		this.showDialog = showDialog;
		this.dialogState = dialogState;
		this.isSelected = isSelected;
		this.isDragging = isDragging;
		this.pendingAction = pendingAction;
		this.undoStack = undoStack;
		this.zoomLevel = zoomLevel;
		this.gridMode = gridMode;
		this.snapEnabled = snapEnabled;
		this.stateFlag = stateFlag;
		this.stateFlag2 = stateFlag2;
    }

	/**
	 * Builds the save thunk. Fields are assigned from parameters by name, so the different
	 * parameter order changes nothing in what invoke passes on later.
	 */
	public SceneStudioThunk(
        final MutableState sceneState,
        final CoroutineScope scope,
        final MutableState selectedSceneId,
        final MutableState draftScene,
        final SceneService sceneService,
        final String sceneKey,
        final SnapshotStateList sceneList,
        final MutableState isLoading,
        final MutableState isSaving,
        final MutableState errorMessage,
        final MutableState isEditing,
        final MutableState isDirty,
        final String sceneName,
        final SnapshotStateMap sceneCache,
        final MutableState isPreviewing,
        final MutableState selectedTab,
        final MutableLongState scrollPosition,
        final MutableState isVisible,
        final MutableState showDialog,
        final MutableState dialogState,
        final MutableState isSelected,
        final MutableState isDragging,
        final MutableState pendingAction,
        final MutableState undoStack,
        final MutableFloatState zoomLevel,
        final MutableState gridMode,
        final MutableState snapEnabled,
        final MutableState stateFlag,
        final MutableState stateFlag2
    ) {
		// Every field is final and must be assigned exactly once in each constructor, or the class
		// does not compile. This keeps all four bodies in step with the field list.
		this.phase = 1;
		this.sceneState = sceneState;
		this.scope = scope;
		this.selectedSceneId = selectedSceneId;
		this.draftScene = draftScene;
		this.sceneService = sceneService;
		this.sceneKey = sceneKey;
		this.sceneList = sceneList;
		this.isLoading = isLoading;
		this.isSaving = isSaving;
		this.errorMessage = errorMessage;
		this.isEditing = isEditing;
		this.isDirty = isDirty;
		this.sceneName = sceneName;
		this.sceneCache = sceneCache;
		this.isPreviewing = isPreviewing;
		this.selectedTab = selectedTab;
		this.scrollPosition = scrollPosition;
		this.isVisible = isVisible;
		this.showDialog = showDialog;
		this.dialogState = dialogState;
		this.isSelected = isSelected;
		this.isDragging = isDragging;
		this.pendingAction = pendingAction;
		this.undoStack = undoStack;
		this.zoomLevel = zoomLevel;
		this.gridMode = gridMode;
		this.snapEnabled = snapEnabled;
		this.stateFlag = stateFlag;
		this.stateFlag2 = stateFlag2;
    }

    /**
     * Builds the confirm thunk. Its first parameter, a SnapshotStateList, sets this signature
     * apart from every other constructor, so a call that passes sceneList first binds here.
     */
    public SceneStudioThunk(
        final SnapshotStateList sceneList,
        final CoroutineScope scope,
        final MutableState sceneState,
        final MutableState selectedSceneId,
        final SceneService sceneService,
        final String sceneKey,
        final MutableState draftScene,
        final MutableState isLoading,
        final MutableState isSaving,
        final MutableState errorMessage,
        final MutableState isEditing,
        final MutableState isDirty,
        final String sceneName,
        final SnapshotStateMap sceneCache,
        final MutableState isPreviewing,
        final MutableState selectedTab,
        final MutableLongState scrollPosition,
        final MutableState isVisible,
        final MutableState showDialog,
        final MutableState dialogState,
        final MutableState isSelected,
        final MutableState isDragging,
        final MutableState pendingAction,
        final MutableState undoStack,
        final MutableFloatState zoomLevel,
        final MutableState gridMode,
        final MutableState snapEnabled,
        final MutableState stateFlag,
        final MutableState stateFlag2
    ) {
		this.phase = 0;
		this.sceneList = sceneList;
		this.scope = scope;
		this.sceneState = sceneState;
		this.selectedSceneId = selectedSceneId;
		this.sceneService = sceneService;
		this.sceneKey = sceneKey;
		this.draftScene = draftScene;
		this.isLoading = isLoading;
		this.isSaving = isSaving;
		this.errorMessage = errorMessage;
		this.isEditing = isEditing;
		this.isDirty = isDirty;
		this.sceneName = sceneName;
		this.sceneCache = sceneCache;
		this.isPreviewing = isPreviewing;
		this.selectedTab = selectedTab;
		this.scrollPosition = scrollPosition;
		this.isVisible = isVisible;
		this.showDialog = showDialog;
		this.dialogState = dialogState;
		this.isSelected = isSelected;
		this.isDragging = isDragging;
		this.pendingAction = pendingAction;
		this.undoStack = undoStack;
		this.zoomLevel = zoomLevel;
		this.gridMode = gridMode;
		this.snapEnabled = snapEnabled;
		this.stateFlag = stateFlag;
        this.stateFlag2 = stateFlag2;
    }

    /**
     * Builds the refresh thunk, the only constructor that starts with the CoroutineScope. From
     * isLoading onward, its parameters follow the same order as the confirm and save constructors.
     */
    public SceneStudioThunk(
        final CoroutineScope scope,
        final MutableState sceneState,
        final MutableState selectedSceneId,
        final SceneService sceneService,
        final String sceneKey,
        final SnapshotStateList sceneList,
        final MutableState draftScene,
        final MutableState isLoading,
        final MutableState isSaving,
        final MutableState errorMessage,
        final MutableState isEditing,
        final MutableState isDirty,
        final String sceneName,
        final SnapshotStateMap sceneCache,
        final MutableState isPreviewing,
        final MutableState selectedTab,
        final MutableLongState scrollPosition,
        final MutableState isVisible,
        final MutableState showDialog,
        final MutableState dialogState,
        final MutableState isSelected,
        final MutableState isDragging,
        final MutableState pendingAction,
        final MutableState undoStack,
        final MutableFloatState zoomLevel,
        final MutableState gridMode,
        final MutableState snapEnabled,
        final MutableState stateFlag,
        final MutableState stateFlag2
    ) {
		this.phase = 2;
		this.scope = scope;
		this.sceneState = sceneState;
		this.selectedSceneId = selectedSceneId;
		this.sceneService = sceneService;
		this.sceneKey = sceneKey;
		this.sceneList = sceneList;
		this.draftScene = draftScene;
		this.isLoading = isLoading;
		this.isSaving = isSaving;
		this.errorMessage = errorMessage;
		this.isEditing = isEditing;
		this.isDirty = isDirty;
		this.sceneName = sceneName;
		this.sceneCache = sceneCache;
		this.isPreviewing = isPreviewing;
		this.selectedTab = selectedTab;
		this.scrollPosition = scrollPosition;
		this.isVisible = isVisible;
		this.showDialog = showDialog;
		this.dialogState = dialogState;
		this.isSelected = isSelected;
		this.isDragging = isDragging;
		this.pendingAction = pendingAction;
		this.undoStack = undoStack;
		this.zoomLevel = zoomLevel;
		this.gridMode = gridMode;
		this.snapEnabled = snapEnabled;
		this.stateFlag = stateFlag;
        this.stateFlag2 = stateFlag2;
    }
}

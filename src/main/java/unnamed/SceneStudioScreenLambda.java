/*
 * Holds thirty captured values in final fields and exposes them through one Function3. invoke
 * dispatches on variant to SceneStudioScreenKt.l, y or I, passes the captured values in each
 * target's own parameter order, and appends its three arguments cast to a scope type, a Composer
 * and an int. The first constructor always sets variant 2 and stores an XmppManager in dependency.
 * The second takes the variant and stores a LauncherResultForwarder there. Because nothing is
 * reassigned, an instance calls the same target with the same values on every call.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.runtime.snapshots.SnapshotStateMap;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.scenes.SceneService;
import biz.selvitia.app.features.scenes.SceneStudioScreenKt;

import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

public final class SceneStudioScreenLambda implements Function3 {
    /**
     * 0 calls l, 1 calls y and every other value calls I.
     */
    public final int variant;

    // A LauncherResultForwarder for variants 0 and 1, an XmppManager otherwise.
    public final Object dependency;
    /**
     * Parameters come in a different order from the second constructor, yet each numbered
     * MutableState parameter lands in the same field in both constructors: mutableState3 goes to
     * scenes and mutableState21 goes to selection in each.
     */
    public SceneStudioScreenLambda(CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableLongState mutableLongState, MutableState mutableState4, SnapshotStateMap snapshotStateMap, XmppManager xmppManager, String str, String str2, SceneService sceneService, SnapshotStateList snapshotStateList, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9, MutableState mutableState10, MutableState mutableState11, MutableState mutableState12, MutableState mutableState13, MutableFloatState mutableFloatState, MutableState mutableState14, MutableState mutableState15, MutableState mutableState16, MutableState mutableState17, MutableState mutableState18, MutableState mutableState19, MutableState mutableState20, MutableState mutableState21) {
        this.variant = 2;
        this.scope = coroutineScope;
        this.loading = mutableState;
        this.error = mutableState2;
        this.scenes = mutableState3;
        this.timestamp = mutableLongState;
        this.selected = mutableState4;
        this.sceneMap = snapshotStateMap;
        this.dependency = xmppManager;
        this.sceneId = str;
        this.sceneName = str2;
        this.sceneService = sceneService;
        this.sceneList = snapshotStateList;
        this.editing = mutableState5;
        this.saving = mutableState6;
        this.dirty = mutableState7;
        this.query = mutableState8;
        this.visible = mutableState9;
        this.expanded = mutableState10;
        this.dialogOpen = mutableState11;
        this.draft = mutableState12;
        this.focused = mutableState13;
        this.scale = mutableFloatState;
        this.pending = mutableState14;
        this.actions = mutableState15;
        this.result = mutableState16;
        this.progress = mutableState17;
        this.tab = mutableState18;
        this.filter = mutableState19;
        this.sort = mutableState20;
        this.selection = mutableState21;
    }

    /**
     * Stores whatever variant is given, but dependency holds a LauncherResultForwarder, so this
     * constructor pairs only with 0 or 1. With any other variant, the default branch casts
     * dependency to XmppManager and invoke throws ClassCastException.
     */
    public SceneStudioScreenLambda(CoroutineScope coroutineScope, SceneService sceneService, String str, String str2, LauncherResultForwarder launcherResultForwarder, MutableState mutableState, MutableState mutableState2, SnapshotStateList snapshotStateList, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, SnapshotStateMap snapshotStateMap, MutableState mutableState9, MutableState mutableState10, MutableLongState mutableLongState, MutableState mutableState11, MutableState mutableState12, MutableState mutableState13, MutableState mutableState14, MutableState mutableState15, MutableState mutableState16, MutableState mutableState17, MutableFloatState mutableFloatState, MutableState mutableState18, MutableState mutableState19, MutableState mutableState20, MutableState mutableState21, int i) {
        this.variant = i;
        this.scope = coroutineScope;
        this.sceneService = sceneService;
        this.sceneId = str;
        this.sceneName = str2;
        this.dependency = launcherResultForwarder;
        this.loading = mutableState;
        this.error = mutableState2;
        this.sceneList = snapshotStateList;
        this.scenes = mutableState3;
        this.selected = mutableState4;
        this.editing = mutableState5;
        this.saving = mutableState6;
        this.dirty = mutableState7;
        this.query = mutableState8;
        this.sceneMap = snapshotStateMap;
        this.visible = mutableState9;
        this.expanded = mutableState10;
        this.timestamp = mutableLongState;
        this.dialogOpen = mutableState11;
        this.draft = mutableState12;
        this.focused = mutableState13;
        this.pending = mutableState14;
        this.actions = mutableState15;
        this.result = mutableState16;
        this.progress = mutableState17;
        this.scale = mutableFloatState;
        this.tab = mutableState18;
        this.filter = mutableState19;
        this.sort = mutableState20;
        this.selection = mutableState21;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Most captured values share the type MutableState, so swapping two of them in a call
        // still compiles; each argument list must follow its target's parameter order exactly.
        switch (this.variant) {
            case 0:
                // l and y take identical captured arguments; here the first invoke argument is
                // cast to ContentScope.
                return SceneStudioScreenKt.l((CoroutineScope)this.scope, (SceneService)this.sceneService, (String)this.sceneId, (String)this.sceneName, (LauncherResultForwarder)this.dependency, (MutableState)this.loading, (MutableState)this.error, (SnapshotStateList)this.sceneList, (MutableState)this.scenes, (MutableState)this.selected, (MutableState)this.editing, (MutableState)this.saving, (MutableState)this.dirty, (MutableState)this.query, (SnapshotStateMap)this.sceneMap, (MutableState)this.visible, (MutableState)this.expanded, (MutableLongState)this.timestamp, (MutableState)this.dialogOpen, (MutableState)this.draft, (MutableState)this.focused, (MutableState)this.pending, (MutableState)this.actions, (MutableState)this.result, (MutableState)this.progress, (MutableFloatState)this.scale, (MutableState)this.tab, (MutableState)this.filter, (MutableState)this.sort, (MutableState)this.selection, (ContentScope)obj, (Composer)obj2, ((Integer)obj3).intValue());
            case 1:
                // Same argument list as l, but the first invoke argument is cast to
                // CallbackMarker.
                return SceneStudioScreenKt.y((CoroutineScope)this.scope, (SceneService)this.sceneService, (String)this.sceneId, (String)this.sceneName, (LauncherResultForwarder)this.dependency, (MutableState)this.loading, (MutableState)this.error, (SnapshotStateList)this.sceneList, (MutableState)this.scenes, (MutableState)this.selected, (MutableState)this.editing, (MutableState)this.saving, (MutableState)this.dirty, (MutableState)this.query, (SnapshotStateMap)this.sceneMap, (MutableState)this.visible, (MutableState)this.expanded, (MutableLongState)this.timestamp, (MutableState)this.dialogOpen, (MutableState)this.draft, (MutableState)this.focused, (MutableState)this.pending, (MutableState)this.actions, (MutableState)this.result, (MutableState)this.progress, (MutableFloatState)this.scale, (MutableState)this.tab, (MutableState)this.filter, (MutableState)this.sort, (MutableState)this.selection, (CallbackMarker)obj, (Composer)obj2, ((Integer)obj3).intValue());
            default:
                return SceneStudioScreenKt.I((CoroutineScope)this.scope, (XmppManager)this.dependency, (String)this.sceneId, (String)this.sceneName, (SceneService)this.sceneService, (MutableState)this.loading, (MutableState)this.error, (MutableState)this.scenes, (MutableState)this.selected, (MutableState)this.editing, (MutableState)this.saving, (MutableState)this.dirty, (MutableState)this.query, (MutableState)this.visible, (MutableState)this.expanded, (MutableLongState)this.timestamp, (MutableState)this.dialogOpen, (SnapshotStateMap)this.sceneMap, (SnapshotStateList)this.sceneList, (MutableState)this.draft, (MutableState)this.focused, (MutableState)this.pending, (MutableState)this.actions, (MutableState)this.result, (MutableFloatState)this.scale, (MutableState)this.progress, (MutableState)this.tab, (MutableState)this.filter, (MutableState)this.sort, (MutableState)this.selection, (ContentScope)obj, (Composer)obj2, ((Integer)obj3).intValue());
        }
    }
    /**
     * Declared after invoke; a constructor sets each one once and invoke forwards it unchanged.
     */
    public final CoroutineScope scope;
    public final MutableState loading;
    public final MutableState error;
    public final MutableState scenes;
    public final MutableLongState timestamp;
    public final MutableState selected;
    /**
     * The targets receive these same snapshot collection instances, so any changes they make are
     * seen by later calls.
     */
    public final SnapshotStateMap sceneMap;
    public final String sceneId;
    public final String sceneName;
    public final SceneService sceneService;
    public final SnapshotStateList sceneList;
    public final MutableState editing;
    public final MutableState saving;
    public final MutableState dirty;
    public final MutableState query;
    public final MutableState visible;
    public final MutableState expanded;
    public final MutableState dialogOpen;
    public final MutableState draft;
    public final MutableState focused;
    /**
     * scale and timestamp use the primitive state types MutableFloatState and MutableLongState and
     * are passed as such.
     */
    public final MutableFloatState scale;
    public final MutableState pending;
    public final MutableState actions;
    public final MutableState result;
    public final MutableState progress;
    public final MutableState tab;
    public final MutableState filter;
    public final MutableState sort;
    public final MutableState selection;
}

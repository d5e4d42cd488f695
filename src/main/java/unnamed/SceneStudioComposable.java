/*
 * Holds the scene studio's shared state holders and exposes them as a three-argument composable
 * lambda taking a scope, a Composer and an Integer of changed flags. Mode 0 treats the scope as a
 * ComposeScope and runs the section initializer; any other mode treats it as a LayoutScope and
 * draws the form section. Both calls receive the same seven holders in constructor order, so they
 * read from the same holders.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateMap;

import biz.selvitia.app.features.scenes.SceneStudioScreenKt;

import kotlin.jvm.functions.Function3;

public final class SceneStudioComposable implements Function3 {
    public final int mode;
    public final MutableState sceneState;
    public final MutableLongState timestamp;
    public final MutableState selected;
    public final SnapshotStateMap cache;
    public final MutableState filterState;
    public final MutableState sortState;
    public final MutableState editState;

    @Override
    public final Object invoke(Object object, Object object2, Object object3) {
        switch (this.mode) {
            case 0: {
                // The cast of the first argument depends on the mode, so a mode 0 instance must be
                // called with a ComposeScope or the cast throws ClassCastException.
                ComposeScope composeScope = (ComposeScope) object;
                Composer composer = (Composer) object2;
                int changed = (Integer) object3;
                return SceneStudioScreenKt.internalInitializeSection(this.sceneState, this.timestamp, this.selected, this.cache, this.filterState, this.sortState, this.editState, composeScope, composer, changed);
            }
            default: {
                LayoutScope layoutScope = (LayoutScope) object;
                Composer composer = (Composer) object2;
                int changed = (Integer) object3;
                return SceneStudioScreenKt.invokeFormSection(this.sceneState, this.timestamp, this.selected, this.cache, this.filterState, this.sortState, this.editState, layoutScope, composer, changed);
            }
        }
    }

    /**
     * The mode comes last, after the seven state holders; cache is a snapshot map rather than a
     * single value.
     */
    public SceneStudioComposable(MutableState mutableState, MutableLongState mutableLongState, MutableState mutableState2, SnapshotStateMap snapshotStateMap, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, int mode) {
        this.mode = mode;
        this.sceneState = mutableState;
        this.timestamp = mutableLongState;
        this.selected = mutableState2;
        this.cache = snapshotStateMap;
        this.filterState = mutableState3;
        this.sortState = mutableState4;
        this.editState = mutableState5;
    }
}

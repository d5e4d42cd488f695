package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import biz.selvitia.app.features.scenes.SceneSource;
import biz.selvitia.app.features.scenes.SceneVisualsKt;

import kotlin.jvm.functions.Function2;

/**
 * Binds a scene id, source, modifier and flags to a two-argument Composer function, with id
 * choosing one of three companion badge functions that take the same arguments.
 */
public final class SceneVisualLambda implements Function2 {
    public final int id;
    public final String sceneId;
    public final SceneSource source;
    public final Modifier modifier;
    public final boolean enabled;
    public final int changed;
    public final int defaults;

    public SceneVisualLambda(String sceneId, SceneSource sceneSource, Modifier modifier, boolean enabled, int changed, int defaults, int id) {
        this.id = id;
        this.sceneId = sceneId;
        this.source = sceneSource;
        this.modifier = modifier;
        this.enabled = enabled;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        // A null second argument throws NullPointerException on unboxing.
        int intValue = ((Integer) p2).intValue();
        // id 0 updates, 1 recomposes, and every other id redraws.
        switch (this.id) {
            case 0:
                return SceneVisualsKt.updateCompanionBadge(this.sceneId, this.source, this.modifier, this.enabled, this.changed, this.defaults, composer, intValue);
            case 1:
                return SceneVisualsKt.recomposeCompanionBadge(this.sceneId, this.source, this.modifier, this.enabled, this.changed, this.defaults, composer, intValue);
            default:
                return SceneVisualsKt.redrawCompanionBadge(this.sceneId, this.source, this.modifier, this.enabled, this.changed, this.defaults, composer, intValue);
        }
    }
}

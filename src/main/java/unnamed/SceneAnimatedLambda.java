/*
 * Replays one of two animated-WebP scene calls with a captured asset, animation flag, event
 * callback and flags. It passes the Composer and change flags supplied at invoke.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.scenes.SceneAnimatedWebpKt;
import biz.selvitia.app.features.scenes.SceneAsset;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SceneAnimatedLambda implements Function2 {
    public final int caseIndex;
    public final SceneAsset asset;
    public final boolean animated;
    public final Function1 onEvent;
    public final int flags;

    /**
     * The caller supplies caseIndex; only 0 selects the main call.
     */
    public SceneAnimatedLambda(SceneAsset asset, boolean animated, Function1 onEvent, int flags, int caseIndex) {
        this.caseIndex = caseIndex;
        this.asset = asset;
        this.animated = animated;
        this.onEvent = onEvent;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Every index other than 0 goes to the Default variant, which receives the same captured
        // arguments.
        switch (this.caseIndex) {
            case 0:
                return SceneAnimatedWebpKt.recomposeSceneAnimatedWebp(this.asset, this.animated, this.onEvent, this.flags, (Composer) composerArg, (Integer) changedArg);
            default:
                return SceneAnimatedWebpKt.recomposeSceneAnimatedWebpDefault(this.asset, this.animated, this.onEvent, this.flags, (Composer) composerArg, (Integer) changedArg);
        }
    }
}

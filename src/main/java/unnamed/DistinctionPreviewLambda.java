/*
 * Two-argument function object that holds the arguments of a composable preview and replays them
 * when called with a Composer and an int. The kind field picks which of two DistinctionPreviewKt
 * functions receives them.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.util.xmpp.DistinctionProduct;
import biz.selvitia.app.features.scenes.SceneRepository;
import biz.selvitia.app.features.wallet.DistinctionPreviewKt;

import kotlin.jvm.functions.Function2;

public final class DistinctionPreviewLambda implements Function2 {
    /**
     * 0 routes invoke to recomposeDistinctionPreview; any other value routes it to
     * recomposePreviewCard.
     */
    public final int kind;
    public final DistinctionProduct product;
    public final String text;
    public final SceneRepository repository;
    public final int changed;
    public final int defaults;

    public DistinctionPreviewLambda(DistinctionProduct distinctionProduct, String str, SceneRepository sceneRepository, int i, int i2, int i3) {
        this.kind = i3;
        this.product = distinctionProduct;
        this.text = str;
        this.repository = sceneRepository;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj must be a Composer and obj2 an Integer, or the casts throw ClassCastException; the
        // stored changed and defaults values are passed through unchanged.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return DistinctionPreviewKt.recomposeDistinctionPreview(this.product, this.text, this.repository, this.changed, this.defaults, composer, intValue);
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return DistinctionPreviewKt.recomposePreviewCard(this.product, this.text, this.repository, this.changed, this.defaults, composer2, intValue2);
        }
    }
}

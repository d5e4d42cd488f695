/*
 * A two-argument composable callback that renders one of two cards. Kind 0 gives a distinction
 * preview card for a product, and kind 1 gives a chat card with an icon and a label. The
 * constructor used sets both kind and what payload holds, and invoke casts payload back to match.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;

import biz.selvitia.app.core.util.xmpp.DistinctionProduct;
import biz.selvitia.app.features.chat.components.UnifiedChatCardKt;
import biz.selvitia.app.features.wallet.DistinctionPreviewKt;

import kotlin.jvm.functions.Function2;

public final class DistinctionCardLambda implements Function2 {
    public final int kind;
    public final long tint;
    public final Object payload;
    public final String label;

    /**
     * Kind 0 stores the product in payload, so invoke takes the preview branch.
     */
    public DistinctionCardLambda(DistinctionProduct p, long tint, String s) {
        this.kind = 0;
        this.payload = p;
        this.tint = tint;
        this.label = s;
    }

    /**
     * Kind 1 stores the icon in payload. Here the label comes before the tint, the reverse of the
     * other constructor.
     */
    public DistinctionCardLambda(ImageVector imageVector, String contentDesc, long tint) {
        this.kind = 1;
        this.payload = imageVector;
        this.label = contentDesc;
        this.tint = tint;
    }

    @Override
		public final Object invoke(Object p0, Object p1) {
        switch (kind) {
            case 0: {
                DistinctionProduct p = (DistinctionProduct) payload;
                Composer composer = (Composer) p0;
                int intValue = (Integer) p1;
                return DistinctionPreviewKt.distinctionPreviewCard(p, tint, label, composer, intValue);
            }
            default: {
                // Every kind other than 0 reaches this branch, so payload must be an ImageVector
                // or the cast throws.
                ImageVector imageVector = (ImageVector) payload;
                Composer composer = (Composer) p0;
                int intValue = (Integer) p1;
                return UnifiedChatCardKt.cardIconLabel(imageVector, label, tint, composer, intValue);
            }
        }
    }
}

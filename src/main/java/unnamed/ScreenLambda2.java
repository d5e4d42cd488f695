/*
 * One Function3 class reused for several composable screen sections. Each instance captures one
 * boolean and up to five objects. invoke casts these to the types that the section chosen by
 * variant expects, then calls it with the scope, Composer and int passed in. The casts happen only
 * in invoke, so an instance built with objects of the wrong types fails with ClassCastException
 * when composed, not when created.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.ClipboardManager;

import biz.selvitia.app.core.util.xmpp.AccountPrivacy;
import biz.selvitia.app.core.util.xmpp.RoomRestrictionRecord;
import biz.selvitia.app.features.admin.AdHocFormKt;
import biz.selvitia.app.features.admin.DistinctionAdminScreenKt;
import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;
import biz.selvitia.app.features.chat.components.YouTubeComposePlayerKt;
import biz.selvitia.app.features.chat.components.YouTubePlaybackSession;
import biz.selvitia.app.features.featurepolicy.FeatureAccess;
import biz.selvitia.app.features.offers.BundleCheckoutSession;
import biz.selvitia.app.features.offers.BundleOffer;
import biz.selvitia.app.features.offers.BundleOffersScreenKt;
import biz.selvitia.app.features.offers.BundleRoomPickerState;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.settings.sections.AccountPrivacyControlsKt;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import org.jivesoftware.smackx.xdata.FormField;

public final class ScreenLambda2 implements Function3 {
    /**
     * Selects the target in invoke: values 0 to 5 map to the listed sections, and any other value
     * maps to playerSurfaceContent.
     */
    public final int variant;
    public final Object first;
    public final boolean flag;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * Typed constructor for variant 3, the distinction editor; its argument order matches that
     * call.
     */
    public ScreenLambda2(Map first, MutableState second, MutableState third, MutableState fourth, boolean flag, MutableState fifth) {
        this.variant = 3;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.flag = flag;
        this.fifth = fifth;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Composer composer = (Composer) obj2;
        int iIntValue = ((Integer) obj3).intValue();
        // Variants 0, 1, 3 and 5 expect a ColumnScope3 scope, variants 2 and 4 a ColumnScope2, and
        // the default branch a PlayerScope. flag is passed in whatever position each target's
        // signature requires.
        switch (this.variant) {
            case 0:
                return AccountPrivacyControlsKt.privacyControlsContent(this.flag, (AccountPrivacy) this.first, (Function3) this.second, (FeatureAccess) this.third, (Integer) this.fourth, (Function0) this.fifth, (ColumnScope3) obj, composer, iIntValue);
            case 1:
                return AdHocFormKt.formFieldContent((FormField) this.first, (String) this.second, (Function1) this.third, this.flag, (Function1) this.fourth, (MutableState) this.fifth, (ColumnScope3) obj, composer, iIntValue);
            case 2:
                return BundleOffersScreenKt.renderBuyButton(this.flag, (BundleOffer) this.first, (BundleRoomPickerState) this.second, (BundleCheckoutSession) this.third, (MutableState) this.fourth, (MutableState) this.fifth, (ColumnScope2) obj, composer, iIntValue);
            case 3:
                return DistinctionAdminScreenKt.distinctionEditorContent((Map) this.first, (MutableState) this.second, (MutableState) this.third, (MutableState) this.fourth, this.flag, (MutableState) this.fifth, (ColumnScope3) obj, composer, iIntValue);
            case 4:
                return OfferBundleStudioScreenKt.renderAudienceEditor((MutableState) this.first, this.flag, (MutableState) this.second, (MutableState) this.third, (MutableState) this.fourth, (MutableState) this.fifth, (ColumnScope2) obj, composer, iIntValue);
            case 5:
                return RoomRestrictionsScreensKt.forwardAccountCard((RoomRestrictionRecord) this.first, this.flag, (MutableState) this.second, (Function1) this.third, (Function1) this.fourth, (ClipboardManager) this.fifth, (ColumnScope3) obj, composer, iIntValue);
            default:
                return YouTubeComposePlayerKt.playerSurfaceContent(this.flag, (YouTubePlaybackSession) this.first, (FrameLayout) this.second, (String) this.third, (Context) this.fourth, (MutableState) this.fifth, (PlayerScope) obj, composer, iIntValue);
        }
    }

    /**
     * Generic constructor with flag second, matching the argument order of variants 4 and 5.
     * second is typed MutableState, which both of those targets require.
     */
    public ScreenLambda2(Object first, boolean flag, MutableState second, Object third, Object fourth, Object fifth, int variant) {
        this.variant = variant;
        this.first = first;
        this.flag = flag;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    /**
     * Typed constructor for variant 1, the form field, with the callbacks in third and fourth and
     * the state holder in fifth.
     */
    public ScreenLambda2(FormField first, String second, Function1 third, boolean flag, Function1 fourth, MutableState fifth) {
        this.variant = 1;
        this.first = first;
        this.second = second;
        this.third = third;
        this.flag = flag;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    /**
     * Generic constructor with flag first, matching variants 0 and 2 and the player surface. The
     * caller supplies variant, and any value outside 0 to 5 yields the player surface.
     */
    public ScreenLambda2(boolean flag, Object first, Object second, Object third, Object fourth, Object fifth, int variant) {
        this.variant = variant;
        this.flag = flag;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
}

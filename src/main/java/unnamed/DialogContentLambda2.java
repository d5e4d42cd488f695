/*
 * A single Function2 class stands in for five composable restart lambdas from different screens.
 * Each constructor captures that screen's arguments into shared generic slots and fixes index.
 * invoke(composer, changed) switches on index, casts the slots back and calls the matching
 * recompose function with the Composer and the unboxed int. Slots hold different types per index,
 * so each cast in invoke must line up with the constructor that set that index. changed and
 * defaults are passed through untouched to every target.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import biz.selvitia.app.features.offers.BundleCampaignDialogKt;
import biz.selvitia.app.features.offers.BundleOffer;
import biz.selvitia.app.features.roomsupport.RoomSupportUiState;
import biz.selvitia.app.features.roomsupport.RoomTrendContentKt;
import biz.selvitia.app.features.roster.ContactMediaGalleryKt;
import biz.selvitia.app.features.roster.SharedMediaEntry;
import biz.selvitia.app.features.scenes.SceneSource;
import biz.selvitia.app.features.security.account.EnrollmentUiState;
import biz.selvitia.app.features.security.ui.EncryptionSetupPresentationKt;
import biz.selvitia.app.features.security.ui.PeerComparisonDialogKt;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class DialogContentLambda2 implements Function2 {

    /**
     * Set to 0 through 4 by the constructors; invoke routes 4, and any other value, to the default
     * branch.
     */
    public final int index;
    public final Object subject;
    /**
     * Holds a List for index 0, a Modifier for 1, a Function1 for 2 and 4, and a String for 3.
     */
    public final Object secondary;
    public final Function0 firstAction;
    public final Function0 secondAction;
    /**
     * For index 4 this is the target's last function argument, after the flag.
     */
    public final Function0 thirdAction;
    public final boolean flag;
    /**
     * Holds a SceneSource for index 0, a Function0 for 1 and 3, a String for 2 and a Function4 for
     * 4.
     */
    public final Object extra;
    /**
     * Forwarded as the target's own pair of int arguments, ahead of the Composer and the restart
     * value.
     */
    public final int changed;
    public final int defaults;

    public DialogContentLambda2(BundleOffer subject, List secondary, Function0 firstAction, Function0 secondAction, Function0 thirdAction, boolean flag, SceneSource extra, int changed, int defaults) {
        this.index = 0;
        this.subject = subject;
        this.secondary = secondary;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
        this.flag = flag;
        this.extra = extra;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Here the fourth lambda is stored in extra and the flag comes after it, matching the
     * media-entry target's argument order.
     */
    public DialogContentLambda2(SharedMediaEntry subject, Modifier secondary, Function0 firstAction, Function0 secondAction, Function0 thirdAction, Function0 extra, boolean flag, int changed, int defaults) {
        this.index = 1;
        this.subject = subject;
        this.secondary = secondary;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
        this.extra = extra;
        this.flag = flag;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * The Function1 goes into secondary and the trailing String goes into extra, so invoke can
     * cast them back for the setup target.
     */
    public DialogContentLambda2(EnrollmentUiState subject, boolean flag, Function1 secondary, Function0 firstAction, Function0 secondAction, Function0 thirdAction, String extra, int changed, int defaults) {
        this.index = 2;
        this.subject = subject;
        this.flag = flag;
        this.secondary = secondary;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
        this.extra = extra;
        this.changed = changed;
        this.defaults = defaults;
    }

    public DialogContentLambda2(String subject, String secondary, boolean flag, Function0 firstAction, Function0 secondAction, Function0 thirdAction, Function0 extra, int changed, int defaults) {
        this.index = 3;
        this.subject = subject;
        this.secondary = secondary;
        this.flag = flag;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
        this.extra = extra;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * The parameter order differs from field order; invoke puts the arguments back in the
     * trend-content target's order.
     */
    public DialogContentLambda2(RoomSupportUiState subject, Function0 firstAction, Function1 secondary, Function0 secondAction, Function4 extra, boolean flag, Function0 thirdAction, int changed, int defaults) {
        this.index = 4;
        this.subject = subject;
        this.firstAction = firstAction;
        this.secondary = secondary;
        this.secondAction = secondAction;
        this.extra = extra;
        this.flag = flag;
        this.thirdAction = thirdAction;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changedValue) {
        switch (this.index) {
            case 0:
                return BundleCampaignDialogKt.recomposeCampaignDialog((BundleOffer) this.subject, (List) this.secondary, this.firstAction, this.secondAction, this.thirdAction, this.flag, (SceneSource) this.extra, this.changed, this.defaults, (Composer) composer, ((Integer) changedValue).intValue());
            case 1:
                return ContactMediaGalleryKt.recomposeMediaEntry((SharedMediaEntry) this.subject, (Modifier) this.secondary, this.firstAction, this.secondAction, this.thirdAction, (Function0) this.extra, this.flag, this.changed, this.defaults, (Composer) composer, ((Integer) changedValue).intValue());
            case 2:
                return EncryptionSetupPresentationKt.recomposeSetup((EnrollmentUiState) this.subject, this.flag, (Function1) this.secondary, this.firstAction, this.secondAction, this.thirdAction, (String) this.extra, this.changed, this.defaults, (Composer) composer, ((Integer) changedValue).intValue());
            case 3:
                return PeerComparisonDialogKt.recomposeComparisonDialog((String) this.subject, (String) this.secondary, this.flag, this.firstAction, this.secondAction, this.thirdAction, (Function0) this.extra, this.changed, this.defaults, (Composer) composer, ((Integer) changedValue).intValue());
            default:
                return RoomTrendContentKt.recomposeTrendContent((RoomSupportUiState) this.subject, this.firstAction, (Function1) this.secondary, this.secondAction, (Function4) this.extra, this.flag, this.thirdAction, this.changed, this.defaults, (Composer) composer, ((Integer) changedValue).intValue());
        }
    }
}

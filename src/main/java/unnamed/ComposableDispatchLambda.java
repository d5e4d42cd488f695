/*
 * Packs a captured object and a boolean into a Compose three-argument function and dispatches by
 * an integer tag to one of seven composable bodies. The targets are in the occupants drawer, the
 * offer bundle studio, permission settings, the post editor, post templates, registration and
 * server admin screens. Each branch casts the captured object to the type its target expects,
 * forwards the boolean, the call-time receiver and the Composer, and unboxes the third argument to
 * an int.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.admin.ServerAdminScreenKt;
import biz.selvitia.app.features.admin.model.AdminCapabilities;
import biz.selvitia.app.features.chat.components.OccupantsDrawerKt;
import biz.selvitia.app.features.chat.model.RoomParticipant;
import biz.selvitia.app.features.login.LoginViewModel;
import biz.selvitia.app.features.login.RegisterScreenKt;
import biz.selvitia.app.features.messageactions.post.PostCanvasEditorKt;
import biz.selvitia.app.features.messageactions.post.PostDraftBlock;
import biz.selvitia.app.features.messageactions.post.PostTemplatesKt;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.settings.sections.PermissionSettingsScreenKt;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class ComposableDispatchLambda implements Function3 {
    public final int kind;
    public final boolean flag;
    public final Object target;

    /**
     * Both constructors store the same three fields and differ only in parameter order.
     */
    public ComposableDispatchLambda(Object obj, boolean z, int i) {
        this.kind = i;
        this.target = obj;
        this.flag = z;
    }

    public ComposableDispatchLambda(boolean z, Object obj, int i) {
        this.kind = i;
        this.flag = z;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int i = this.kind;
        boolean z = this.flag;
        Object obj4 = this.target;
        // Tags 0 through 5 pick explicit targets. Any other value falls through to
        // renderAccountCapabilityChips, so an out-of-range tag does not throw but renders the
        // capability chips. For example, kind 3 casts target to PostDraftBlock and the first
        // argument to List. If the target's runtime type does not match its branch,
        // ClassCastException is thrown here at invoke time, not at construction.
        switch (i) {
            case 0:
                return OccupantsDrawerKt.roomParticipantSummaryBody((RoomParticipant) obj4, z, (ScopeReceiver) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 1:
                return OfferBundleStudioScreenKt.offerBundleColumnContent((Function0) obj4, z, (gw2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 2:
                return PermissionSettingsScreenKt.backgroundConnectionSection(z, (Context) obj4, (ContentScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 3:
                return PostCanvasEditorKt.renderBlockActions((PostDraftBlock) obj4, z, (List) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 4:
                return PostTemplatesKt.renderTemplateItems((Function3) obj4, z, (ScopeReceiver) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 5:
                return RegisterScreenKt.registerFormContent(z, (LoginViewModel) obj4, (AudioAdminPolicyHolder) obj, (Composer) obj2, ((Integer) obj3).intValue());
            default:
                return ServerAdminScreenKt.renderAccountCapabilityChips((AdminCapabilities) obj4, z, (ScopeReceiver) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }
}

/*
 * Adapts eight screen recomposition functions to a two-argument function taking a Composer and a
 * boxed int. Each call casts the arguments and forwards them, with the stored manager, both
 * actions and the changed value, to the function picked by variant, and returns that function's
 * result unchanged. All fields are final, so one instance can be invoked repeatedly with the same
 * captured values.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.AdminAnnouncementsScreenKt;
import biz.selvitia.app.features.admin.ClientSessionsScreenKt;
import biz.selvitia.app.features.offers.BundlePhrasesScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Shared composable lambda; the variant selects which screen body runs.
public final class ScreenContentLambda14 implements Function2 {
    /**
     * 0 to 4 pick the announcements functions, 5 the bundle phrases screen and 6 the client
     * sessions screen; any other value, negatives included, selects the client sessions list.
     */
    public final int variant;
    /**
     * Forwarded just before the Composer; the int taken from invoke's second argument follows it.
     */
    public final int changed;
    public final XmppManager manager;
    public final Function0 primaryAction;
    public final Function0 secondaryAction;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Object result;
        switch (this.variant) {
            case 0:
                result = AdminAnnouncementsScreenKt.recomposeAnnouncementsScreen(this.manager, this.primaryAction, this.secondaryAction, this.changed, (Composer) obj, ((Integer) obj2).intValue());
                break;
            case 1:
                result = AdminAnnouncementsScreenKt.recomposeAnnouncementsList(this.manager, this.primaryAction, this.secondaryAction, this.changed, (Composer) obj, ((Integer) obj2).intValue());
                break;
            case 2:
                result = AdminAnnouncementsScreenKt.recomposeAnnouncementEditor(this.manager, this.primaryAction, this.secondaryAction, this.changed, (Composer) obj, ((Integer) obj2).intValue());
                break;
            case 3:
                result = AdminAnnouncementsScreenKt.recomposeAnnouncementsHeader(this.manager, this.primaryAction, this.secondaryAction, this.changed, (Composer) obj, ((Integer) obj2).intValue());
                break;
            case 4:
                result = AdminAnnouncementsScreenKt.recomposeAnnouncementsContent(this.manager, this.primaryAction, this.secondaryAction, this.changed, (Composer) obj, ((Integer) obj2).intValue());
                break;
            case 5:
                result = BundlePhrasesScreenKt.recomposeBundlePhrasesScreen(this.manager, this.primaryAction, this.secondaryAction, this.changed, (Composer) obj, ((Integer) obj2).intValue());
                break;
            case 6:
                result = ClientSessionsScreenKt.recomposeClientSessionsScreen(this.manager, this.primaryAction, this.secondaryAction, this.changed, (Composer) obj, ((Integer) obj2).intValue());
                break;
            default:
                result = ClientSessionsScreenKt.recomposeClientSessionsList(this.manager, this.primaryAction, this.secondaryAction, this.changed, (Composer) obj, ((Integer) obj2).intValue());
                break;
        }
        return result;
    }

    /**
     * Arguments are stored as given, and variant stays fixed for the life of the object.
     */
    public ScreenContentLambda14(XmppManager manager, Function0 primaryAction, Function0 secondaryAction, int changed, int variant) {
        this.variant = variant;
        this.manager = manager;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.changed = changed;
    }
}

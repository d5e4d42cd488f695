/*
 * One Function2 class stands in for ten composable restart lambdas across admin, calls, chat,
 * security, settings and wallet screens. Constructors capture arguments into four generic slots
 * plus a flag and an int, and set index. The seven-argument constructor takes index from the
 * caller; it serves indices 0, 2, 5 and 8, whose targets share the subject, secondary, flag,
 * detail, extra shape. invoke(composer, changed) switches on index, casts each slot back to the
 * type its target needs, and forwards the Composer and the unboxed int.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.util.xmpp.DistinctionEntitlement;
import biz.selvitia.app.core.util.xmpp.PlatformAccess;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.AdminCommandsScreenKt;
import biz.selvitia.app.features.admin.ServerAdminScreenKt;
import biz.selvitia.app.features.admin.model.AdminCapabilities;
import biz.selvitia.app.features.audio.CallsScreenKt;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.components.OccupantsDrawerKt;
import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.chat.model.RoomParticipant;
import biz.selvitia.app.features.roomactivity.RoomActivityPersonalDialogKt;
import biz.selvitia.app.features.scenes.SceneRepository;
import biz.selvitia.app.features.security.account.AccountEncryptionRemote;
import biz.selvitia.app.features.security.ui.AccountEpochAdvanceDialogKt;
import biz.selvitia.app.features.security.ui.ContactTrustTransferDialogsKt;
import biz.selvitia.app.features.settings.sections.ChangePasswordCardKt;
import biz.selvitia.app.features.wallet.DistinctionInventoryKt;
import biz.selvitia.app.features.wallet.DistinctionScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jivesoftware.smack.AbstractXMPPConnection;

public final class ScreenContentLambda4 implements Function2 {

    /**
     * Cases 0 through 8 are explicit; 9, and any unlisted value, reaches the server admin target
     * through default.
     */
    public final int index;
    public final Object subject;
    public final Object secondary;
    /**
     * A Function0 for most indices, but an AdminCapabilities for index 9.
     */
    public final Object detail;
    public final boolean flag;
    /**
     * Holds a Function0, String, PlatformAccess, AbstractXMPPConnection or Function2 depending on
     * index.
     */
    public final Object extra;
    /**
     * Forwarded as each target's int argument just before the Composer.
     */
    public final int value;

    /**
     * Sets index 9, which invoke reaches only through its default branch.
     */
    public ScreenContentLambda4(XmppManager subject, String secondary, AdminCapabilities detail, boolean flag, PlatformAccess extra, int value) {
        this.index = 9;
        this.subject = subject;
        this.secondary = secondary;
        this.detail = detail;
        this.flag = flag;
        this.extra = extra;
        this.value = value;
    }

    /**
     * Index 6 keeps detail as a Function0 and extra as the connection for the management menu
     * target.
     */
    public ScreenContentLambda4(XmppManager subject, Function0 detail, boolean flag, String secondary, AbstractXMPPConnection extra, int value) {
        this.index = 6;
        this.subject = subject;
        this.detail = detail;
        this.flag = flag;
        this.secondary = secondary;
        this.extra = extra;
        this.value = value;
    }

    /**
     * The String goes into extra and the lambda into detail, the reverse of the seven-argument
     * layout.
     */
    public ScreenContentLambda4(RoomParticipant subject, ChatViewModel secondary, boolean flag, String extra, Function0 detail, int value) {
        this.index = 7;
        this.subject = subject;
        this.secondary = secondary;
        this.flag = flag;
        this.extra = extra;
        this.detail = detail;
        this.value = value;
    }

    /**
     * The caller must pass an index whose casts fit subject and secondary; a mismatch throws
     * ClassCastException only when invoke runs.
     */
    public ScreenContentLambda4(Object subject, Object secondary, boolean flag, Function0 detail, Function0 extra, int value, int index) {
        this.index = index;
        this.subject = subject;
        this.secondary = secondary;
        this.flag = flag;
        this.detail = detail;
        this.extra = extra;
        this.value = value;
    }

    /**
     * Here the int comes before the flag; invoke passes value before flag to the admin commands
     * target.
     */
    public ScreenContentLambda4(String subject, XmppManager secondary, int value, boolean flag, String extra, Function0 detail) {
        this.index = 1;
        this.subject = subject;
        this.secondary = secondary;
        this.value = value;
        this.flag = flag;
        this.extra = extra;
        this.detail = detail;
    }

    /**
     * Index 3 stores a PasswordChangeResult in secondary and a Function2 in extra for the password
     * card target.
     */
    public ScreenContentLambda4(String subject, boolean flag, XmppManager.PasswordChangeResult secondary, Function0 detail, Function2 extra, int value) {
        this.index = 3;
        this.subject = subject;
        this.flag = flag;
        this.secondary = secondary;
        this.detail = detail;
        this.extra = extra;
        this.value = value;
    }

    /**
     * Index 4 keeps a Function1 in secondary and a Function2 in extra, for the trust transfer
     * dialog.
     */
    public ScreenContentLambda4(String subject, boolean flag, Function1 secondary, Function2 extra, Function0 detail, int value) {
        this.index = 4;
        this.subject = subject;
        this.flag = flag;
        this.secondary = secondary;
        this.extra = extra;
        this.detail = detail;
        this.value = value;
    }

    @Override
    public final Object invoke(Object composer, Object changedValue) {
        switch (this.index) {
            case 0:
                return AccountEpochAdvanceDialogKt.recomposeEpochAdvanceDialog((AccountEncryptionRemote) this.subject, (Function1) this.secondary, this.flag, (Function0) this.detail, (Function0) this.extra, this.value, (Composer) composer, ((Integer) changedValue).intValue());
            case 1:
                return AdminCommandsScreenKt.renderAdminCommandsScreen((String) this.subject, (XmppManager) this.secondary, this.value, this.flag, (String) this.extra, (Function0) this.detail, (Composer) composer, ((Integer) changedValue).intValue());
            case 2:
                return CallsScreenKt.CallHistoryItemUpdate((ChatMessage) this.subject, (String) this.secondary, this.flag, (Function0) this.detail, (Function0) this.extra, this.value, (Composer) composer, ((Integer) changedValue).intValue());
            case 3:
                return ChangePasswordCardKt.renderAdminContent((String) this.subject, this.flag, (XmppManager.PasswordChangeResult) this.secondary, (Function0) this.detail, (Function2) this.extra, this.value, (Composer) composer, ((Integer) changedValue).intValue());
            case 4:
                return ContactTrustTransferDialogsKt.recomposeTrustTransferDialog((String) this.subject, this.flag, (Function1) this.secondary, (Function2) this.extra, (Function0) this.detail, this.value, (Composer) composer, ((Integer) changedValue).intValue());
            case 5:
                return DistinctionInventoryKt.recomposeInventoryItem((DistinctionEntitlement) this.subject, (SceneRepository) this.secondary, this.flag, (Function0) this.detail, (Function0) this.extra, this.value, (Composer) composer, ((Integer) changedValue).intValue());
            case 6:
                return DistinctionScreenKt.redrawManagementMenuItems((XmppManager) this.subject, (Function0) this.detail, this.flag, (String) this.secondary, (AbstractXMPPConnection) this.extra, this.value, (Composer) composer, ((Integer) changedValue).intValue());
            case 7:
                return OccupantsDrawerKt.recomposeOccupantEntry((RoomParticipant) this.subject, (ChatViewModel) this.secondary, this.flag, (String) this.extra, (Function0) this.detail, this.value, (Composer) composer, ((Integer) changedValue).intValue());
            case 8:
                return RoomActivityPersonalDialogKt.recomposePersonalDialog((String) this.subject, (XmppManager) this.secondary, this.flag, (Function0) this.detail, (Function0) this.extra, this.value, (Composer) composer, ((Integer) changedValue).intValue());
            // Index 9, and any unlisted value, lands here.
            default:
                return ServerAdminScreenKt.recomposeServerAdminScreen((XmppManager) this.subject, (String) this.secondary, (AdminCapabilities) this.detail, this.flag, (PlatformAccess) this.extra, this.value, (Composer) composer, ((Integer) changedValue).intValue());
        }
    }
}

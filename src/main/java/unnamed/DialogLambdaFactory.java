/*
 * Function2 that takes a Composer and an Integer and re-invokes one of seven composable entry
 * points with values captured at construction. changedBits selects the target rather than holding
 * bits. The five typed constructors fix it at 1, 2, 4, 5 or 6, while the generic constructor takes
 * it from i2. The same fields carry different types for each target, so invoke casts each field
 * back to what its constructor stored; reading a field under the wrong case throws
 * ClassCastException.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.util.xmpp.DistinctionEntitlement;
import biz.selvitia.app.core.util.xmpp.PlatformAccess;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.AdminCommandsScreenKt;
import biz.selvitia.app.features.admin.ServerAdminScreenKt;
import biz.selvitia.app.features.admin.model.AdminCapabilities;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.components.OccupantsDrawerKt;
import biz.selvitia.app.features.chat.model.RoomParticipant;
import biz.selvitia.app.features.scenes.SceneRepository;
import biz.selvitia.app.features.security.account.AccountEncryptionRemote;
import biz.selvitia.app.features.security.ui.AccountEpochAdvanceDialogKt;
import biz.selvitia.app.features.security.ui.ContactTrustTransferDialogsKt;
import biz.selvitia.app.features.wallet.DistinctionInventoryKt;
import biz.selvitia.app.features.wallet.DistinctionScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jivesoftware.smack.AbstractXMPPConnection;

public final class DialogLambdaFactory implements Function2 {
    /**
     * Case selector: 0 is the account epoch dialog, 1 the admin command panel, 2 the share dialog,
     * 3 the owned card, 4 the distinction content, 5 the occupant row, and any other value the
     * server admin section.
     */
    public final int changedBits;
    /**
     * Holds AdminCapabilities for selector 6 and a Function0 for every other constructor.
     */
    public final Object callback;
    public final boolean flag;
    public final Object primary;
    public final Object secondary;
    /**
     * Holds the second Function0 for the generic constructor, PlatformAccess for 6, the connection
     * for 4, a String for 1 and 5, and a Function2 for 2.
     */
    public final Object extra;
    /**
     * An int passed unchanged to the target, separate from the Integer supplied at call time.
     */
    public final int flags;

    public DialogLambdaFactory(XmppManager xmppManager, String str, AdminCapabilities adminCapabilities, boolean z, PlatformAccess platformAccess, int i) {
        this.changedBits = 6;
        this.primary = xmppManager;
        this.secondary = str;
        this.callback = adminCapabilities;
        this.flag = z;
        this.extra = platformAccess;
        this.flags = i;
    }

    /**
     * Told apart from the first constructor by its Function0 second parameter.
     */
    public DialogLambdaFactory(XmppManager xmppManager, Function0 function0, boolean z, String str, AbstractXMPPConnection abstractXMPPConnection, int i) {
        this.changedBits = 4;
        this.primary = xmppManager;
        this.callback = function0;
        this.flag = z;
        this.secondary = str;
        this.extra = abstractXMPPConnection;
        this.flags = i;
    }

    /**
     * i2 becomes the selector. Only cases 0 and 3 cast the fields to what this constructor stores:
     * primary and secondary become an AccountEncryptionRemote and a Function1, or a
     * DistinctionEntitlement and a SceneRepository, and callback and extra become Function0.
     */
    public DialogLambdaFactory(Object obj, Object obj2, boolean z, Function0 function0, Function0 function02, int i, int i2) {
        this.changedBits = i2;
        this.primary = obj;
        this.secondary = obj2;
        this.flag = z;
        this.callback = function0;
        this.extra = function02;
        this.flags = i;
    }

    /**
     * Stores the String in extra and the Function0 in callback, which is what case 5 reads.
     */
    public DialogLambdaFactory(RoomParticipant roomParticipant, ChatViewModel chatViewModel, boolean z, String str, Function0 function0, int i) {
        this.changedBits = 5;
        this.primary = roomParticipant;
        this.secondary = chatViewModel;
        this.flag = z;
        this.extra = str;
        this.callback = function0;
        this.flags = i;
    }

    public DialogLambdaFactory(String str, XmppManager xmppManager, int i, boolean z, String str2, Function0 function0) {
        this.changedBits = 1;
        this.primary = str;
        this.secondary = xmppManager;
        this.flags = i;
        this.flag = z;
        this.extra = str2;
        this.callback = function0;
    }

    /**
     * secondary holds the Function1 and extra the Function2, which is how case 2 casts them.
     */
    public DialogLambdaFactory(String str, boolean z, Function1 function1, Function2 function2, Function0 function0, int i) {
        this.changedBits = 2;
        this.primary = str;
        this.flag = z;
        this.secondary = function1;
        this.extra = function2;
        this.callback = function0;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Object obj3 = this.primary;
        // In every case obj is cast to Composer and obj2 to Integer, and both go last to the
        // target, after the captured values.
        switch (this.changedBits) {
            case 0:
                AccountEncryptionRemote remote = (AccountEncryptionRemote) obj3;
                Function1 f1 = (Function1) this.secondary;
                Function0 f0_1 = (Function0) this.callback;
                Function0 f0_2 = (Function0) this.extra;
                Composer composer = (Composer) obj;
                Integer flags = (Integer) obj2;
                return AccountEpochAdvanceDialogKt.invokeDialog(remote, f1, this.flag, f0_1, f0_2, this.flags, composer, flags);
            case 1:
                String str0 = (String) obj3;
                XmppManager mgr1 = (XmppManager) this.secondary;
                String str1 = (String) this.extra;
                Function0 f0_3 = (Function0) this.callback;
                Composer composer1 = (Composer) obj;
                Integer flags1 = (Integer) obj2;
                // Unlike the other cases, the captured int goes before the boolean here.
                return AdminCommandsScreenKt.recomposeCommandPanel(str0, mgr1, this.flags, this.flag, str1, f0_3, composer1, flags1);
            case 2:
                String str2 = (String) obj3;
                Function1 f1_2 = (Function1) this.secondary;
                Function2 f2 = (Function2) this.extra;
                Function0 f0_4 = (Function0) this.callback;
                Composer composer2 = (Composer) obj;
                Integer flags2 = (Integer) obj2;
                return ContactTrustTransferDialogsKt.RecomposeShareDialog(str2, this.flag, f1_2, f2, f0_4, this.flags, composer2, flags2);
            case 3:
                DistinctionEntitlement entitlement = (DistinctionEntitlement) obj3;
                SceneRepository repo = (SceneRepository) this.secondary;
                Function0 f0_5 = (Function0) this.callback;
                Function0 f0_6 = (Function0) this.extra;
                Composer composer3 = (Composer) obj;
                Integer flags3 = (Integer) obj2;
                return DistinctionInventoryKt.recomposeOwnedCard(entitlement, repo, this.flag, f0_5, f0_6, this.flags, composer3, flags3);
            case 4:
                XmppManager mgr = (XmppManager) obj3;
                Function0 f0_7 = (Function0) this.callback;
                String str3 = (String) this.secondary;
                AbstractXMPPConnection conn = (AbstractXMPPConnection) this.extra;
                Composer composer4 = (Composer) obj;
                Integer flags4 = (Integer) obj2;
                // callback is passed second here, before the boolean and the String kept in
                // secondary.
                return DistinctionScreenKt.recomposeDistinctionContent(mgr, f0_7, this.flag, str3, conn, this.flags, composer4, flags4);
            case 5:
                RoomParticipant participant = (RoomParticipant) obj3;
                ChatViewModel vm2 = (ChatViewModel) this.secondary;
                String str4 = (String) this.extra;
                Function0 f0_8 = (Function0) this.callback;
                Composer composer5 = (Composer) obj;
                Integer flags5 = (Integer) obj2;
                return OccupantsDrawerKt.recomposeOccupantRow(participant, vm2, this.flag, str4, f0_8, this.flags, composer5, flags5);
            default:
                XmppManager mgr5 = (XmppManager) obj3;
                String str5 = (String) this.secondary;
                AdminCapabilities caps = (AdminCapabilities) this.callback;
                PlatformAccess access = (PlatformAccess) this.extra;
                Composer composer6 = (Composer) obj;
                Integer flags6 = (Integer) obj2;
                // Reached for selector 6 and for any value outside 0 to 5.
                return ServerAdminScreenKt.recomposeServerAdminSection(mgr5, str5, caps, this.flag, access, this.flags, composer6, flags6);
        }
    }
}

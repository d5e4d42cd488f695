/*
 * A three-argument composable callback that captures four values and a boolean, then renders one
 * of seven screen parts chosen by its variant. Each dedicated constructor fixes a variant and
 * spreads its arguments over the shared Object slots. The general constructor takes the variant
 * number directly and is the only way to get variants 0 and 5. On invoke, the first argument is
 * cast to the type that variant expects, which is a scope object or a Boolean. The second is cast
 * to Composer and the third is unboxed from Integer. All of them are then passed with the captured
 * values to the target function, whose result is returned.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.core.util.xmpp.RoomSubscription;
import biz.selvitia.app.core.util.xmpp.WalletProduct;
import biz.selvitia.app.core.util.xmpp.XoRecord;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.ServerAdminScreenKt;
import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.roster.ContactDetailsScreenKt;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.roster.model.Contact;
import biz.selvitia.app.features.settings.SettingsViewModel;
import biz.selvitia.app.features.settings.sections.AccountSecuritySettingsScreenKt;
import biz.selvitia.app.features.wallet.SubscriptionsScreenKt;
import biz.selvitia.app.features.xo.XoAdminEditorScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ComposeRouteLambda implements Function3 {
    public final int variant;
    public final Object firstValue;
    public final Object secondValue;
    public final Object thirdValue;
    public final Object fourthValue;
    /**
     * Passed in whichever position each target expects for its boolean. In variant 1 the first
     * invoke argument is a separate Boolean, not this flag.
     */
    public final boolean flag;

    /**
     * The caller must pass objects whose types match the casts of the chosen variant. Variant 0
     * needs a SettingsViewModel, two MutableStates and a State. Variant 5 needs a
     * RoomSubscription, a String, a Function1 and a WalletProduct. A wrong type fails only at
     * invoke, with ClassCastException.
     */
    public ComposeRouteLambda(int i, Object obj, Object obj2, Object obj3, Object obj4, boolean z) {
        this.variant = i;
        this.firstValue = obj;
        this.secondValue = obj2;
        this.thirdValue = obj3;
        this.flag = z;
        this.fourthValue = obj4;
    }

    /**
     * The two States are stored crosswise: state goes to fourthValue and state2 to thirdValue.
     * invoke reads fourthValue first, so the target still receives them in parameter order.
     */
    public ComposeRouteLambda(XmppManager xmppManager, String str, boolean z, State state, State state2) {
        this.variant = 4;
        this.firstValue = xmppManager;
        this.secondValue = str;
        this.flag = z;
        this.fourthValue = state;
        this.thirdValue = state2;
    }

    /**
     * The MutableState goes to secondValue and the Function0 to thirdValue. invoke reorders them
     * so the chat renderer receives them in parameter order.
     */
    public ComposeRouteLambda(ChatViewModel chatViewModel, boolean z, Function0 function0, State state, MutableState mutableState) {
        this.variant = 1;
        this.firstValue = chatViewModel;
        this.flag = z;
        this.thirdValue = function0;
        this.fourthValue = state;
        this.secondValue = mutableState;
    }

    public ComposeRouteLambda(String str, XmppManager.ConnectionState.Reconnecting reconnecting, boolean z, Function0 function0, Function0 function02) {
        this.variant = 3;
        this.firstValue = str;
        this.secondValue = reconnecting;
        this.flag = z;
        this.thirdValue = function0;
        this.fourthValue = function02;
    }

    public ComposeRouteLambda(boolean z, String str, Contact contact, String str2, String str3) {
        this.variant = 2;
        this.flag = z;
        this.firstValue = str;
        this.secondValue = contact;
        this.thirdValue = str2;
        this.fourthValue = str3;
    }

    public ComposeRouteLambda(XoRecord xoRecord, boolean z, Function0 function0, String str, Function0 function02) {
        this.variant = 6;
        this.firstValue = xoRecord;
        this.flag = z;
        this.secondValue = function0;
        this.thirdValue = str;
        this.fourthValue = function02;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.variant) {
            case 0:
                ContentScope contentScope = (ContentScope) obj;
                Composer composer = (Composer) obj2;
                // Unboxing a null third argument would throw NullPointerException, and the same
                // holds in every branch.
                int intValue = (Integer) obj3;
                return AccountSecuritySettingsScreenKt.AccountSecuritySettingsScreen((SettingsViewModel) this.firstValue, (MutableState) this.secondValue, (MutableState) this.thirdValue, this.flag, (State) this.fourthValue, contentScope, composer, intValue);
            case 1:
                // Only this branch takes a Boolean instead of a scope as its first argument, and
                // the renderer receives it after the captured values.
                boolean booleanValue = (Boolean) obj;
                Composer composer2 = (Composer) obj2;
                int intValue2 = (Integer) obj3;
                return ChatScreenKt.RenderChatMessages((ChatViewModel) this.firstValue, this.flag, (Function0) this.thirdValue, (State) this.fourthValue, (MutableState) this.secondValue, booleanValue, composer2, intValue2);
            case 2:
                ContentScope contentScope2 = (ContentScope) obj;
                Composer composer3 = (Composer) obj2;
                int intValue3 = (Integer) obj3;
                return ContactDetailsScreenKt.RenderContactDetailsHeader(this.flag, (String) this.firstValue, (Contact) this.secondValue, (String) this.thirdValue, (String) this.fourthValue, contentScope2, composer3, intValue3);
            case 3:
                ChatScope chatScope = (ChatScope) obj;
                Composer composer4 = (Composer) obj2;
                int intValue4 = (Integer) obj3;
                return RosterScreenKt.access$connectionStatusBannerWithAction((String) this.firstValue, (XmppManager.ConnectionState.Reconnecting) this.secondValue, this.flag, (Function0) this.thirdValue, (Function0) this.fourthValue, chatScope, composer4, intValue4);
            case 4:
                gw2 scope = (gw2) obj;
                Composer composer5 = (Composer) obj2;
                int intValue5 = (Integer) obj3;
                return ServerAdminScreenKt.access$ProvideMembersArea((XmppManager) this.firstValue, (String) this.secondValue, this.flag, (State) this.fourthValue, (State) this.thirdValue, scope, composer5, intValue5);
            case 5:
                ContentScope contentScope3 = (ContentScope) obj;
                Composer composer6 = (Composer) obj2;
                int intValue6 = (Integer) obj3;
                return SubscriptionsScreenKt.access$MyRoomsCardHeader((RoomSubscription) this.firstValue, (String) this.secondValue, (Function1) this.thirdValue, this.flag, (WalletProduct) this.fourthValue, contentScope3, composer6, intValue6);
            // The default covers variant 6 and every other unmatched number. Any such value given
            // to the general constructor ends up here, with its slots cast to the editor's types.
            default:
                gw2 scope2 = (gw2) obj;
                Composer composer7 = (Composer) obj2;
                int intValue7 = (Integer) obj3;
                return XoAdminEditorScreenKt.access$renderEditorContent((XoRecord) this.firstValue, this.flag, (Function0) this.secondValue, (String) this.thirdValue, (Function0) this.fourthValue, scope2, composer7, intValue7);
        }
    }
}

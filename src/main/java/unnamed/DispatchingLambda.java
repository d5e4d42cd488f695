/*
 * Packs three one-argument lambdas into one class, with switchId choosing among them. Two branches
 * build content from a ContentScope2, and one sets up a secure-window disposable effect. Each
 * instance holds a flag and two untyped captures, which invoke casts per branch before forwarding
 * the call argument last.
 */
package unnamed;

import android.app.Activity;
import android.view.Window;

import androidx.compose.runtime.DisposableEffectScope;

import biz.selvitia.app.core.security.SecureWindowProtectionKt;
import biz.selvitia.app.features.chat.forwarding.ForwardMessageDialogKt;
import biz.selvitia.app.features.chat.forwarding.ForwardState;
import biz.selvitia.app.features.roomsupport.RoomSupportAdminScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DispatchingLambda implements Function1 {
    public final int switchId;
    public final Object arg0;
    public final Object arg1;
    public final boolean flag;

    /**
     * Fixes switchId 0, the forward-targets branch.
     */
    public DispatchingLambda(ForwardState forwardState, Function1 function1, boolean flag) {
        this.switchId = 0;
        this.arg0 = forwardState;
        this.arg1 = function1;
        this.flag = flag;
    }

    /**
     * The parameter names are shifted: arg0 becomes flag, arg1 becomes the field arg0 and arg2
     * becomes the field arg1.
     */
    public DispatchingLambda(boolean arg0, Object arg1, Object arg2, int switchId) {
        this.switchId = switchId;
        this.flag = arg0;
        this.arg0 = arg1;
        this.arg1 = arg2;
    }

    @Override
    public final Object invoke(Object invokeValue) {
        int switchId = this.switchId;
        Object arg1 = this.arg1;
        Object arg0 = this.arg0;
        boolean flag = this.flag;
        // Any switchId other than 0 or 1 takes the window branch, which needs an Activity, a
        // Window and a DisposableEffectScope.
        switch(switchId) {
            case 0:
                return ForwardMessageDialogKt.forwardTargetsContent((ForwardState)arg0, (Function1)arg1, flag, (ContentScope2)invokeValue);
            case 1:
                return RoomSupportAdminScreenKt.supportAdminContent(flag, (Function0)arg0, (Function1)arg1, (ContentScope2)invokeValue);
            default:
                return SecureWindowProtectionKt.secureWindowEffect(flag, (Activity)arg0, (android.view.Window)arg1, (DisposableEffectScope)invokeValue);
        }
    }
}

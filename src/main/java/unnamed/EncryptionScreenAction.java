/*
 * Wraps one of four encryption-screen callbacks as a no-argument Function0. The constructor
 * captures the XMPP manager, a label, the device controller, a flag and a Compose state holder.
 * invoke passes all five unchanged to the EncryptionSecurityScreenKt function picked by selector
 * and returns that function's result. Selectors 0, 1 and 2 each name a function, and any other
 * value, negative included, falls to dismissFlagRefreshAndLoad.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.security.account.EncryptionDeviceController;
import biz.selvitia.app.features.security.ui.EncryptionSecurityScreenKt;

import kotlin.jvm.functions.Function0;

public final class EncryptionScreenAction implements Function0 {
    public final MutableState state;
    public final EncryptionDeviceController controller;
    public final boolean enabled;
    public final String label;
    public final XmppManager manager;
    public final int selector;

    public EncryptionScreenAction(XmppManager manager,String label,EncryptionDeviceController controller,boolean enabled,MutableState state,int selector) {
        this.selector = selector;
        this.manager = manager;
        this.label = label;
        this.controller = controller;
        this.enabled = enabled;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int selector = this.selector;
        MutableState state = this.state;
        boolean enabled = this.enabled;
        EncryptionDeviceController controller = this.controller;
        String label = this.label;
        XmppManager manager = this.manager;

        // Every branch forwards the same five arguments in the same order; only the called
        // function differs, and the selector is fixed at construction.
        switch (selector) {
            case 0:
                return EncryptionSecurityScreenKt.dismissSecondFlagRefreshAndLoad(manager,label,controller,enabled,state);
            case 1:
                return EncryptionSecurityScreenKt.dismissNoticeRefreshAndLoad(manager,label,controller,enabled,state);
            case 2:
                return EncryptionSecurityScreenKt.hideNoticeRefreshAndLoad(manager,label,controller,enabled,state);
            default:
                return EncryptionSecurityScreenKt.dismissFlagRefreshAndLoad(manager,label,controller,enabled,state);
        }
    }
}

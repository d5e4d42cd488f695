/*
 * Function taking a Composer and an int that calls one of two MessageActionButtonsKt restart
 * functions with a captured message, XMPP manager, callbacks, enabled flag and two ints. The
 * instance holds every argument except the Composer and the int, so it can be stored and invoked
 * later with only those two. The selector picks which restart function runs.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.messageactions.MessageActionButtonsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MessageActionButtonsInvoker implements Function2 {
    public final ChatMessage message;
    public final XmppManager manager;
    public final Function1 onAction;
    public final boolean enabled;
    public final Function0 onDismiss;
    public final int changed;
    public final int defaults;
    public final int selector;

    /**
     * The last int is the selector; changed and defaults are forwarded unchanged to the callee.
     */
    public MessageActionButtonsInvoker(ChatMessage chatMessage, XmppManager xmppManager, Function1 onAction, boolean enabled, Function0 onDismiss, int i, int i2, int i3) {
        this.selector = i3;
        this.message = chatMessage;
        this.manager = xmppManager;
        this.onAction = onAction;
        this.enabled = enabled;
        this.onDismiss = onDismiss;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ChatMessage chatMessage = this.message;
        XmppManager xmppManager = this.manager;
        Function1 onAction = this.onAction;
        boolean enabled = this.enabled;
        Function0 onDismiss = this.onDismiss;
        int i = this.changed;
        int i2 = this.defaults;
        Composer composer = (Composer) obj;
        // The second argument must be a boxed Integer, or the cast fails.
        int intValue = ((Integer) obj2).intValue();
        // Selector 0 calls restartMessageActionButtons; any other value falls to the default
        // branch and calls restartMessageActionButtonsAt.
        switch (this.selector) {
            case 0:
                return MessageActionButtonsKt.restartMessageActionButtons(chatMessage, xmppManager, onAction, enabled, onDismiss, i, i2, composer, intValue);
            default:
                return MessageActionButtonsKt.restartMessageActionButtonsAt(chatMessage, xmppManager, onAction, enabled, onDismiss, i, i2, composer, intValue);
        }
    }
}

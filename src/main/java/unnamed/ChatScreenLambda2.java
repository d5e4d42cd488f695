/*
 * One Function2 class backs four Compose restart callbacks. Each constructor stores a variant
 * number in index and spreads its arguments across the untyped fields first to fifth and text.
 * invoke switches on index, casts those fields back to that variant's types, and calls one of four
 * recompose functions: bundle offers, chat switcher, forward-message dialog or room profile. It
 * also passes the Composer and int it receives. flags and mask go unchanged into every call.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.RoomProfileScreenKt;
import biz.selvitia.app.features.chat.components.ChatSwitcherKt;
import biz.selvitia.app.features.chat.forwarding.ForwardMessageDialogKt;
import biz.selvitia.app.features.chat.forwarding.ForwardState;
import biz.selvitia.app.features.flashes.RoomFlashViewModel;
import biz.selvitia.app.features.offers.BundleOffersScreenKt;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ChatScreenLambda2 implements Function2 {
    /**
     * This is the only field that holds a Function0 in every variant, so invoke passes it without
     * a cast.
     */
    public final Function0 onClick;

    public final Object fourth;

    /**
     * Holds an XmppManager for variants 0 and 1, the ForwardState for 2 and a Function1 for 3.
     */
    public final Object first;

    public final Object third;

    public final int flags;

    /**
     * The constructors set this to 2, 3, 1 and 0 in their file order. It is final and only these
     * values occur, so the default branch handles variant 3.
     */
    public final int index;

    /**
     * Holds a String in variants 0, 1 and 3, but a Function1 in variant 2.
     */
    public final Object text;

    public final int mask;

    public final Object second;

    /**
     * Holds the last Function0 in variant 0, a Function2 in 1, a Function1 in 2 and a
     * RoomFlashViewModel in 3.
     */
    public final Object fifth;

    /**
     * Forward-dialog variant: the second Function1 goes to fifth and the three later Function0s to
     * second, third and fourth, the order in which invoke reads them back.
     */
    public ChatScreenLambda2(ForwardState forwardState, Function1 function1, Function0 function0, Function1 function12, Function0 function02, Function0 function03, Function0 function04, int i, int i2) {
        this.index = 2;
        this.first = forwardState;
        this.text = function1;
        this.onClick = function0;
        this.fifth = function12;
        this.second = function02;
        this.third = function03;
        this.fourth = function04;
        this.flags = i;
        this.mask = i2;
    }

    /**
     * Room-profile variant: the first Function1 is stored in first and the second in third, with
     * the two view models in fourth and fifth.
     */
    public ChatScreenLambda2(String str, Function0 function0, Function0 function02, Function1 function12, Function1 function13, ChatViewModel chatViewModel, RoomFlashViewModel roomFlashViewModel, int i, int i2) {
        this.index = 3;
        this.text = str;
        this.onClick = function0;
        this.second = function02;
        this.first = function12;
        this.third = function13;
        this.fourth = chatViewModel;
        this.fifth = roomFlashViewModel;
        this.flags = i;
        this.mask = i2;
    }

    /**
     * obj must be the Composer and obj2 a boxed Integer. A null obj2 throws NullPointerException
     * on unboxing, and a field of the wrong type throws ClassCastException.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.index) {
            case 0:
                return BundleOffersScreenKt.recomposeBundleOffersScreen((XmppManager) this.first, (String) this.text, this.onClick, (Function0) this.second, (Function0) this.third, (Function0) this.fourth, (Function0) this.fifth, this.flags, this.mask, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return ChatSwitcherKt.recomposeChatSwitcher((List) this.second, (String) this.text, (XmppManager) this.first, (Modifier) this.third, (Set) this.fourth, this.onClick, (Function2) this.fifth, this.flags, this.mask, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                return ForwardMessageDialogKt.recomposeForwardMessageDialog((ForwardState) this.first, (Function1) this.text, this.onClick, (Function1) this.fifth, (Function0) this.second, (Function0) this.third, (Function0) this.fourth, this.flags, this.mask, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return RoomProfileScreenKt.recomposeRoomProfileScreen((String) this.text, this.onClick, (Function0) this.second, (Function1) this.first, (Function1) this.third, (ChatViewModel) this.fourth, (RoomFlashViewModel) this.fifth, this.flags, this.mask, (Composer) obj, ((Integer) obj2).intValue());
        }
    }

    /**
     * Chat-switcher variant: the list sits in second and the XmppManager in first.
     */
    public ChatScreenLambda2(List list, String str, XmppManager xmppManager, Modifier modifier, Set set, Function0 function0, Function2 function2, int i, int i2) {
        this.index = 1;
        this.second = list;
        this.text = str;
        this.first = xmppManager;
        this.third = modifier;
        this.fourth = set;
        this.onClick = function0;
        this.fifth = function2;
        this.flags = i;
        this.mask = i2;
    }

    /**
     * Bundle-offers variant: the five Function0 arguments after the String fill onClick and then
     * second to fifth, in order.
     */
    public ChatScreenLambda2(XmppManager xmppManager, String str, Function0 function0, Function0 function02, Function0 function03, Function0 function04, Function0 function05, int i, int i2) {
        this.index = 0;
        this.first = xmppManager;
        this.text = str;
        this.onClick = function0;
        this.second = function02;
        this.third = function03;
        this.fourth = function04;
        this.fifth = function05;
        this.flags = i;
        this.mask = i2;
    }
}

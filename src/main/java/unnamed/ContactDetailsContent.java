/*
 * Stores everything the contact details content needs and forwards it to
 * ContactDetailsScreenKt.contactDetailsContent when Compose calls it as a three-argument lambda.
 * The constructor only stores its twenty-four values. invoke passes them in a fixed order that
 * differs from the constructor's. It then appends the three runtime arguments cast to their types:
 * the receiver as AnnouncementsState, the composer, and the changed flags unboxed from Integer.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.roster.ContactDetailsScreenKt;
import biz.selvitia.app.features.roster.model.Contact;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

public final class ContactDetailsContent implements Function3 {
    public final String firstText;
    public final State firstState;
    public final State secondState;
    public final Contact contact;
    public final String secondText;
    public final MutableState firstMutableState;
    public final Function0 firstAction;
    public final Context context;
    public final State thirdState;
    public final XmppManager xmppManager;
    public final Function0 secondAction;
    public final Function1 firstHandler;
    public final Function1 secondHandler;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final String thirdText;
    public final String fourthText;
    public final String fifthText;
    public final MutableState secondMutableState;
    public final MutableState thirdMutableState;
    public final MutableState fourthMutableState;
    public final MutableState fifthMutableState;
    public final CoroutineScope scope;
    public final MutableState sixthMutableState;

    /**
     * Parameters are grouped by type (context, mutable states, states, manager, contact, texts,
     * actions, handlers, scope, flags), unlike the field order used in invoke, so adding a value
     * means editing the parameter list, the field list and the forwarding call together.
     */
    public ContactDetailsContent(Context context, MutableState firstMutableState, MutableState secondMutableState, MutableState thirdMutableState, MutableState fourthMutableState, MutableState fifthMutableState, MutableState sixthMutableState, State firstState, State secondState, State thirdState, XmppManager xmppManager, Contact contact, String firstText, String secondText, String thirdText, String fourthText, String fifthText, Function0 firstAction, Function0 secondAction, Function1 firstHandler, Function1 secondHandler, CoroutineScope scope, boolean firstFlag, boolean secondFlag) {
        this.firstText = firstText;
        this.firstState = firstState;
        this.secondState = secondState;
        this.contact = contact;
        this.secondText = secondText;
        this.firstMutableState = firstMutableState;
        this.firstAction = firstAction;
        this.context = context;
        this.thirdState = thirdState;
        this.xmppManager = xmppManager;
        this.secondAction = secondAction;
        this.firstHandler = firstHandler;
        this.secondHandler = secondHandler;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.secondMutableState = secondMutableState;
        this.thirdMutableState = thirdMutableState;
        this.fourthMutableState = fourthMutableState;
        this.fifthMutableState = fifthMutableState;
        this.scope = scope;
        this.sixthMutableState = sixthMutableState;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object receiver, Object composer, Object changed) {
        // The order here must match the target function's parameters exactly. Many neighbours
        // share a type (five Strings, six MutableStates, two Function0 and two Function1), so
        // swapping two of them would still compile but pass the wrong value.
        return ContactDetailsScreenKt.contactDetailsContent(this.firstText, this.firstState, this.secondState, this.contact, this.secondText, this.firstMutableState, this.firstAction, this.context, this.thirdState, this.xmppManager, this.secondAction, this.firstHandler, this.secondHandler, this.firstFlag, this.secondFlag, this.thirdText, this.fourthText, this.fifthText, this.secondMutableState, this.thirdMutableState, this.fourthMutableState, this.fifthMutableState, this.scope, this.sixthMutableState, (AnnouncementsState) receiver, (Composer) composer, ((Integer) changed).intValue());
    }
}

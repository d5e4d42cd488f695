/*
 * Zero-argument callback that captures five MutableStates, a coroutine scope, an XmppManager and a
 * string, and passes all eight to one of three RoomListAuditScreenKt functions chosen by kind,
 * returning that function's result. Kind 0 calls auditLambda0, kind 1 calls auditLambda1, and
 * every other value calls auditLambda2.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.chat.RoomListAuditScreenKt;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class RoomListAuditLambda implements Function0 {

    public final int kind;

    public final MutableState firstState;

    public final CoroutineScope scope;

    public final MutableState secondState;

    public final MutableState thirdState;

    public final XmppManager manager;

    public final String text;

    public final MutableState fourthState;

    public final MutableState fifthState;

    /**
     * Always sets kind to 2, so instances built by this constructor run auditLambda2.
     */
    public RoomListAuditLambda(MutableState firstState, CoroutineScope scope, MutableState secondState, MutableState thirdState, XmppManager manager, String text, MutableState fourthState, MutableState fifthState) {
        this.kind = 2;
        this.firstState = firstState;
        this.scope = scope;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.manager = manager;
        this.text = text;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
    }

    /**
     * Takes all four leading states before the scope, unlike the other constructor, but assigns
     * each argument to the same-named field, so both constructors build identical instances apart
     * from kind.
     */
    public RoomListAuditLambda(MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, CoroutineScope scope, XmppManager manager, String text, MutableState fifthState, int kind) {
        this.kind = kind;
        this.firstState = firstState;
        this.scope = scope;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.manager = manager;
        this.text = text;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
    }

    @Override
    public final Object invoke() {
        // Fields are copied to locals and passed in one fixed order to every branch: first state,
        // scope, second and third states, manager, text, then fourth and fifth states.
        int kind = this.kind;
        MutableState fifthState = this.fifthState;
        MutableState fourthState = this.fourthState;
        MutableState firstState = this.firstState;
        CoroutineScope scope = this.scope;
        MutableState secondState = this.secondState;
        MutableState thirdState = this.thirdState;
        XmppManager manager = this.manager;
        String text = this.text;
        if (kind == 0) {
            return RoomListAuditScreenKt.auditLambda0(firstState, scope, secondState, thirdState, manager, text, fourthState, fifthState);
        }
        // Any kind other than 0 and 1 lands here, including the 2 set by the eight-argument
        // constructor.
        if (kind != 1) {
            return RoomListAuditScreenKt.auditLambda2(firstState, scope, secondState, thirdState, manager, text, fourthState, fifthState);
        }
        return RoomListAuditScreenKt.auditLambda1(firstState, scope, secondState, thirdState, manager, text, fourthState, fifthState);
    }
}

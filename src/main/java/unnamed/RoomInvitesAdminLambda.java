/*
 * Zero-argument action for the room invites admin screen that captures ten MutableState objects,
 * one MutableIntState, an XmppManager and a CoroutineScope. It dispatches by integer tag to
 * grantAccessKind, disableAccessRule, submitAccessGrant or submitAccessRevokeSecondary. All four
 * targets receive the same thirteen arguments in the same order, so only the tag differs between
 * instances.
 */
package unnamed;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.RoomInvitesAdminScreenKt;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class RoomInvitesAdminLambda implements Function0 {
    public final int kind;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState seventhState;
    public final MutableState eighthState;
    public final MutableState ninthState;
    public final MutableState tenthState;
    public final CoroutineScope scope;
    public final MutableState thirdState;
    public final MutableIntState intState;
    public final XmppManager xmppManager;
    public final MutableState fourthState;
    public final MutableState fifthState;
    public final MutableState sixthState;

    /**
     * Parameter order here differs from the order used when invoking. The int state comes second,
     * the ten states follow, and the XmppManager and scope come last. Field names follow
     * constructor position, so mutableState becomes firstState and mutableState10 becomes
     * tenthState.
     */
    public RoomInvitesAdminLambda(int i, MutableIntState mutableIntState, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9, MutableState mutableState10, XmppManager xmppManager, CoroutineScope coroutineScope) {
        this.kind = i;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.scope = coroutineScope;
        this.thirdState = mutableState3;
        this.intState = mutableIntState;
        this.xmppManager = xmppManager;
        this.fourthState = mutableState4;
        this.fifthState = mutableState5;
        this.sixthState = mutableState6;
        this.seventhState = mutableState7;
        this.eighthState = mutableState8;
        this.ninthState = mutableState9;
        this.tenthState = mutableState10;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        CoroutineScope coroutineScope = this.scope;
        XmppManager xmppManager = this.xmppManager;
        MutableState mutableState = this.secondState;
        MutableState mutableState2 = this.fourthState;
        MutableState mutableState3 = this.fifthState;
        MutableState mutableState4 = this.sixthState;
        MutableState mutableState5 = this.seventhState;
        MutableState mutableState6 = this.firstState;
        MutableIntState mutableIntState = this.intState;
        MutableState mutableState8 = this.thirdState;
        MutableState mutableState9 = this.ninthState;
        MutableState mutableState10 = this.eighthState;
        MutableState mutableState11 = this.tenthState;
        // Tags 0, 1 and 2 have explicit targets, and any other value falls to
        // submitAccessRevokeSecondary.
        switch (i) {
            case 0:
                // The locals are renamed out of order, but the call still passes the states as
                // firstState, secondState, scope, thirdState, intState, xmppManager, then fourth
                // through tenth in order. Any new target must accept exactly this sequence.
                // Because all ten states share one type, swapping two of them would still compile
                // but hand the wrong state to the handler.
                return RoomInvitesAdminScreenKt.grantAccessKind(mutableState6, mutableState, coroutineScope, mutableState8, mutableIntState, xmppManager, mutableState2, mutableState3, mutableState4, mutableState5, mutableState10, mutableState9, mutableState11);
            case 1:
                return RoomInvitesAdminScreenKt.disableAccessRule(mutableState6, mutableState, coroutineScope, mutableState8, mutableIntState, xmppManager, mutableState2, mutableState3, mutableState4, mutableState5, mutableState10, mutableState9, mutableState11);
            case 2:
                return RoomInvitesAdminScreenKt.submitAccessGrant(mutableState6, mutableState, coroutineScope, mutableState8, mutableIntState, xmppManager, mutableState2, mutableState3, mutableState4, mutableState5, mutableState10, mutableState9, mutableState11);
            default:
                return RoomInvitesAdminScreenKt.submitAccessRevokeSecondary(mutableState6, mutableState, coroutineScope, mutableState8, mutableIntState, xmppManager, mutableState2, mutableState3, mutableState4, mutableState5, mutableState10, mutableState9, mutableState11);
        }
    }
}

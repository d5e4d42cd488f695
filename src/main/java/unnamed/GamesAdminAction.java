/*
 * A zero-argument callback that runs one of two games-admin launches with the same captured
 * XmppManager, coroutine scope and four mutable states. The selector fixed at construction decides
 * which launch runs on each invoke.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.games.GamesAdminScreenKt;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class GamesAdminAction implements Function0 {
    /**
     * 0 calls launchAdminRequest, and any other value calls launchAdminUpdate.
     */
    public final int a;
    public final XmppManager b;
    public final CoroutineScope c;
    public final MutableState d;
    public final MutableState e;
    public final MutableState f;
    public final MutableState g;

    /**
     * The selector is the last parameter, and both launches receive the four states in the order
     * given here.
     */
    public GamesAdminAction(XmppManager xmppManager, CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, int i) {
        this.a = i;
        this.b = xmppManager;
        this.c = coroutineScope;
        this.d = mutableState;
        this.e = mutableState2;
        this.f = mutableState3;
        this.g = mutableState4;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.a;
        MutableState mutableState = this.g;
        MutableState mutableState2 = this.f;
        MutableState mutableState3 = this.e;
        MutableState mutableState4 = this.d;
        CoroutineScope coroutineScope = this.c;
        XmppManager xmppManager = this.b;
        switch (i) {
            case 0:
                // invoke hands back whatever the chosen launch function returns, as the callback's
                // own result.
                return GamesAdminScreenKt.launchAdminRequest(xmppManager, coroutineScope, mutableState4, mutableState3, mutableState2, mutableState);
            default:
                return GamesAdminScreenKt.launchAdminUpdate(xmppManager, coroutineScope, mutableState4, mutableState3, mutableState2, mutableState);
        }
    }
}

/*
 * Captures the arguments for one of two submit actions so the action can run later as a Function0.
 * The first constructor sets kind 0, which calls AudioAdminScreenKt.submitAudioAdminPolicy with
 * two policies, an XmppManager, a coroutine scope and twelve states. The second constructor sets
 * kind 1, which calls GameRewardConfigDialogKt.submitRewardConfig with a catalog source, a string,
 * a room record, a callback and twelve states. The four argument fields are typed Object so both
 * kinds can share them, and invoke casts each one back.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.audio.AudioAdminPolicy;
import biz.selvitia.app.features.audio.AudioAdminScreenKt;
import biz.selvitia.app.features.catalog.ServiceCatalogSource;
import biz.selvitia.app.features.gamerewards.GameRewardConfigDialogKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class DeferredScreenContent implements Function0 {
    /**
     * The kind is fixed by the constructor used: 0 for the audio admin submit, 1 for the reward
     * config submit.
     */
    public final int kind;
    /**
     * These four slots hold different types depending on kind. Each constructor stores the types
     * its branch in invoke casts to, so the two must change together.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;
    public final MutableState state1;
    public final MutableState state2;
    public final MutableState state3;
    public final MutableState state4;
    public final MutableState state5;
    public final MutableState state6;
    public final MutableState state7;
    public final MutableState state8;
    public final MutableState state9;
    public final MutableState state10;
    public final MutableState state11;
    public final MutableState state12;

    /**
     * Here state1 sits between the second and third arguments. invoke passes the values in this
     * same order, so any reordering must be made in both places.
     */
    public DeferredScreenContent(AudioAdminPolicy firstArg, AudioAdminPolicy secondArg, MutableState state1, XmppManager thirdArg, CoroutineScope fourthArg, MutableState state2, MutableState state3, MutableState state4, MutableState state5, MutableState state6, MutableState state7, MutableState state8, MutableState state9, MutableState state10, MutableState state11, MutableState state12) {
        this.kind = 0;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.state1 = state1;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.state10 = state10;
        this.state11 = state11;
        this.state12 = state12;
    }

    public DeferredScreenContent(ServiceCatalogSource firstArg, String secondArg, RoomServiceRecord thirdArg, Function1 fourthArg, MutableState state1, MutableState state2, MutableState state3, MutableState state4, MutableState state5, MutableState state6, MutableState state7, MutableState state8, MutableState state9, MutableState state10, MutableState state11, MutableState state12) {
        this.kind = 1;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.state10 = state10;
        this.state11 = state11;
        this.state12 = state12;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Every kind other than 0 takes the reward config path. Each branch returns its target's
        // result unchanged.
        switch (this.kind) {
            case 0:
                return AudioAdminScreenKt.submitAudioAdminPolicy((AudioAdminPolicy) this.firstArg, (AudioAdminPolicy) this.secondArg, this.state1, (XmppManager) this.thirdArg, (CoroutineScope) this.fourthArg, this.state2, this.state3, this.state4, this.state5, this.state6, this.state7, this.state8, this.state9, this.state10, this.state11, this.state12);
            default:
                return GameRewardConfigDialogKt.submitRewardConfig((ServiceCatalogSource) this.firstArg, (String) this.secondArg, (RoomServiceRecord) this.thirdArg, (Function1) this.fourthArg, this.state1, this.state2, this.state3, this.state4, this.state5, this.state6, this.state7, this.state8, this.state9, this.state10, this.state11, this.state12);
        }
    }
}

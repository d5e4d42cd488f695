/*
 * Captures the arguments of one of two composables so Compose can call it again with a composer
 * and an integer. Kinds 0 and 1 recompose or restart the audio stage owner panel, and kind 2 runs
 * the platform manager editor. Both layouts share a set of generic slots that each constructor
 * fills differently, so one field can hold a Function3 for one kind and a String for another.
 * invoke casts the slots back by kind, so a kind that doesn't match the constructor used fails
 * with ClassCastException on non-null values.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.util.xmpp.PlatformManager;
import biz.selvitia.app.features.admin.PlatformManagersScreenKt;
import biz.selvitia.app.features.audio.AudioStageCandidates;
import biz.selvitia.app.features.audio.AudioStageOwnerPanelKt;
import biz.selvitia.app.features.audio.AudioStageUiState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class StagePanelLambda implements Function2 {
    public final int kind;
    /**
     * AudioStageUiState for kinds 0 and 1; PlatformManager for kind 2.
     */
    public final Object first;
    public final Object second;
    public final boolean flag;
    public final Function0 action;
    public final Function1 callback;
    /**
     * The approve Function3 in the audio layout; the second String in the editor layout.
     */
    public final Object third;
    public final boolean flag2;
    /**
     * The remove Function3 in the audio layout; the second PlatformManager in the editor layout.
     */
    public final Object fourth;
    public final Function0 action2;
    public final Function2 handler;
    public final int intOne;
    public final int intTwo;

    // 0 = audio owner panel, 1 = audio owner restart, 2 = platform manager editor.

    public StagePanelLambda(AudioStageUiState uiState, AudioStageCandidates candidates, boolean flag, Function3 onApproveAgent, Function3 onRemoveAgent, Function2 onSelectAgent, Function1 onPlayFile, Function0 onChooseFile, Function0 onBack, boolean flag2, int integer, int i, int n) {
        this.kind = n;
        this.first = uiState;
        this.second = candidates;
        this.flag = flag;
        this.third = onApproveAgent;
        this.fourth = onRemoveAgent;
        this.handler = onSelectAgent;
        this.callback = onPlayFile;
        this.action = onChooseFile;
        this.action2 = onBack;
        this.flag2 = flag2;
        this.intOne = integer;
        this.intTwo = i;
    }

    /**
     * Always kind 2; here action holds onBack and action2 holds onLoadAll, roles that differ from
     * the audio layout.
     */
    public StagePanelLambda(PlatformManager manager, String text, boolean flag, Function0 onBack, Function1 onAssign, String secondText, boolean secondFlag, PlatformManager manager2, Function0 onLoadAll, Function2 onRemove, int value, int secondValue) {
        this.kind = 2;
        this.first = manager;
        this.second = text;
        this.flag = flag;
        this.action = onBack;
        this.callback = onAssign;
        this.third = secondText;
        this.flag2 = secondFlag;
        this.fourth = manager2;
        this.action2 = onLoadAll;
        this.handler = onRemove;
        this.intOne = value;
        this.intTwo = secondValue;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.kind) {
            case 0: {
                return AudioStageOwnerPanelKt.recomposeAudioStageOwnerPanel((AudioStageUiState)this.first, (AudioStageCandidates)this.second, this.flag, (Function3)this.third, (Function3)this.fourth, this.handler, this.callback, this.action, this.action2, this.flag2, this.intOne, this.intTwo, (Composer)p0, (Integer)p1);
            }
            case 1: {
                return AudioStageOwnerPanelKt.restartAudioStageOwnerPanel((AudioStageUiState)this.first, (AudioStageCandidates)this.second, this.flag, (Function3)this.third, (Function3)this.fourth, this.handler, this.callback, this.action, this.action2, this.flag2, this.intOne, this.intTwo, (Composer)p0, (Integer)p1);
            }
        }
        // Any kind other than 0 and 1 lands here.
        return PlatformManagersScreenKt.recomposeManagerEditor((PlatformManager)this.first, (String)this.second, this.flag, this.action, this.callback, (String)this.third, this.flag2, (PlatformManager)this.fourth, this.action2, this.handler, this.intOne, this.intTwo, (Composer)p0, (Integer)p1);
    }
}

/*
 * Holds every argument of an audio stage surface call so the Compose runtime can run it later with
 * a Composer and an int flag word. invoke unpacks the captured ui state, display mode, four
 * callbacks, modifier and the changed and default flag ints. It forwards them, together with the
 * composer and flags the runtime supplies, to one of two AudioStageSurfaceKt functions chosen by
 * id. The fields are final, so repeated invocations reuse the same captured arguments.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import biz.selvitia.app.features.audio.AudioStageDisplayMode;
import biz.selvitia.app.features.audio.AudioStageSurfaceKt;
import biz.selvitia.app.features.audio.AudioStageUiState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class AudioStageSurfaceLambda implements Function2 {
    public final int id;
    public final AudioStageUiState uiState;
    public final AudioStageDisplayMode displayMode;
    public final Function0 firstAction;
    public final Function1 valueAction;
    public final Function0 secondAction;
    public final Function0 thirdAction;
    public final Modifier modifier;
    public final int changedFlags;
    public final int defaultFlags;

    /**
     * The selector id is the last argument and the two ints before it are the captured changed and
     * default flags, so swapping them at a call site changes which function runs.
     */
    public AudioStageSurfaceLambda(AudioStageUiState audioStageUiState, AudioStageDisplayMode audioStageDisplayMode, Function0 function0, Function1 function1, Function0 function02, Function0 function03, Modifier modifier, int changed, int defaults, int i) {
        this.id = i;
        this.uiState = audioStageUiState;
        this.displayMode = audioStageDisplayMode;
        this.firstAction = function0;
        this.valueAction = function1;
        this.secondAction = function02;
        this.thirdAction = function03;
        this.modifier = modifier;
        this.changedFlags = changed;
        this.defaultFlags = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        int i = this.id;
        AudioStageUiState audioStageUiState = this.uiState;
        AudioStageDisplayMode audioStageDisplayMode = this.displayMode;
        Function0 function0 = this.firstAction;
        Function1 function1 = this.valueAction;
        Function0 function02 = this.secondAction;
        Function0 function03 = this.thirdAction;
        Modifier modifier = this.modifier;
        int changed = this.changedFlags;
        int defaults = this.defaultFlags;
        // The casts expect a Composer and a boxed Integer; any other argument type throws
        // ClassCastException.
        Composer composer = (Composer) composerArg;
        int flags = ((Integer) flagsArg).intValue();
        // Only id 0 goes to restoreAudioStageSurface; every other value, not only 1, goes to
        // restartAudioStageSurface.
        switch (i) {
            case 0:
                return AudioStageSurfaceKt.restoreAudioStageSurface(audioStageUiState, audioStageDisplayMode, function0, function1, function02, function03, modifier, changed, defaults, composer, flags);
            default:
                return AudioStageSurfaceKt.restartAudioStageSurface(audioStageUiState, audioStageDisplayMode, function0, function1, function02, function03, modifier, changed, defaults, composer, flags);
        }
    }
}

/*
 * One Function1 class backs many slider change callbacks. Each instance holds a MutableFloatState
 * and an index, and invoke unboxes the new Float and hands it, together with the state, to the
 * screen function the index picks. That function's result is returned unchanged.
 */
package unnamed;

import androidx.compose.runtime.MutableFloatState;

import biz.selvitia.app.core.ui.wallpaper.ChatWallpaperPickerKt;
import biz.selvitia.app.features.cardgames.CardGameTableKt;
import biz.selvitia.app.features.chat.components.ProfessionalImageEditorKt;
import biz.selvitia.app.features.scenes.SceneStudioScreenKt;
import biz.selvitia.app.features.security.ui.EncryptionPolicyEditorKt;

import kotlin.jvm.functions.Function1;

public final class SliderValueDispatcher implements Function1 {
    /**
     * 0 to 9 name specific handlers; 10 and any other value go to the scene studio handler.
     */
    public final int dispatchIndex;
    /**
     * Given to every handler along with the new value; updating it is up to the handler.
     */
    public final MutableFloatState sliderState;

    public SliderValueDispatcher(MutableFloatState mutableFloatState, int i) {
        this.dispatchIndex = i;
        this.sliderState = mutableFloatState;
    }

    @Override
    public final Object invoke(Object value) {
        // Unboxed once before the switch, so a null or non-Float argument fails here for every
        // index, before any handler runs.
        float floatValue = ((Float) value).floatValue();
        switch (dispatchIndex) {
            case 0:
                return CardGameTableKt.onTableSliderChange(this.sliderState, floatValue);
            case 1:
                return ChatWallpaperPickerKt.onBlurChange(this.sliderState, floatValue);
            case 2:
                return ChatWallpaperPickerKt.onDimChange(this.sliderState, floatValue);
            case 3:
                return ChatWallpaperPickerKt.onOpacityChange(this.sliderState, floatValue);
            case 4:
                return EncryptionPolicyEditorKt.onPolicySliderChange(this.sliderState, floatValue);
            // Indices 5 to 9 all go to the image editor, one per adjustment: brightness, contrast,
            // saturation, warmth and rotation.
            case 5:
                return ProfessionalImageEditorKt.onBrightnessChange(this.sliderState, floatValue);
            case 6:
                return ProfessionalImageEditorKt.onContrastChange(this.sliderState, floatValue);
            case 7:
                return ProfessionalImageEditorKt.onSaturationChange(this.sliderState, floatValue);
            case 8:
                return ProfessionalImageEditorKt.onWarmthChange(this.sliderState, floatValue);
            case 9:
                return ProfessionalImageEditorKt.onRotationChange(this.sliderState, floatValue);
            default:
                return SceneStudioScreenKt.onSceneSliderChange(this.sliderState, floatValue);
        }
    }
}

/*
 * Adapts a one-argument callback that receives a boxed Float into a call on one of several screen
 * handlers. Each handler gets the stored MutableFloatState and the unboxed value. switchingField
 * picks the handler when the object is built and never changes.
 */
package unnamed;

import androidx.compose.runtime.MutableFloatState;

import biz.selvitia.app.core.ui.wallpaper.ChatWallpaperPickerKt;
import biz.selvitia.app.features.cardgames.CardGameTableKt;
import biz.selvitia.app.features.chat.components.ProfessionalImageEditorKt;
import biz.selvitia.app.features.scenes.SceneStudioScreenKt;
import biz.selvitia.app.features.security.ui.EncryptionPolicyEditorKt;

import kotlin.jvm.functions.Function1;

public final class FloatSliderLambda implements Function1 {
    public final int switchingField;
    public final MutableFloatState onSelect;

    public FloatSliderLambda(MutableFloatState onSelect, int switchingField) {
        this.switchingField = switchingField;
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke(Object input) {
        float value;
        // The argument has to be a Float. Any other type throws ClassCastException, and null
        // throws NullPointerException during unboxing.
        value = ((Float) input).floatValue();
        // Values 0 to 9 map to fixed handlers, and 1 to 3 all go to the wallpaper picker.
        // Everything else, such as 10 or -1, goes to onSceneScaleChanged.
        switch (switchingField) {
            case 0:
                return CardGameTableKt.onTableZoomChanged(onSelect, value);
            case 1:
                return ChatWallpaperPickerKt.onBlurChanged(onSelect, value);
            case 2:
                return ChatWallpaperPickerKt.onDimChanged(onSelect, value);
            case 3:
                return ChatWallpaperPickerKt.onScaleChanged(onSelect, value);
            case 4:
                return EncryptionPolicyEditorKt.onSliderChanged(onSelect, value);
            case 5:
                return ProfessionalImageEditorKt.onBrightnessChanged(onSelect, value);
            case 6:
                return ProfessionalImageEditorKt.onContrastChanged(onSelect, value);
            case 7:
                return ProfessionalImageEditorKt.onSaturationChanged(onSelect, value);
            case 8:
                return ProfessionalImageEditorKt.onRotationChanged(onSelect, value);
            case 9:
                return ProfessionalImageEditorKt.onZoomChanged(onSelect, value);
            default:
                return SceneStudioScreenKt.onSceneScaleChanged(onSelect, value);
        }
    }
}

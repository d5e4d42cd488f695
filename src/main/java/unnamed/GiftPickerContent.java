/*
 * Two-argument lambda taking a Composer and a changed mask, which calls renderGiftChoice when
 * selector is 0 and renderGiftChoiceLabel otherwise, both with the captured choice and repository.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.roomsupport.GiftChoice;
import biz.selvitia.app.features.roomsupport.RoomGiftPickerSheetKt;
import biz.selvitia.app.features.scenes.SceneRepository;

import kotlin.jvm.functions.Function2;

public final class GiftPickerContent implements Function2 {
    public final int selector;
    public final GiftChoice choice;
    public final SceneRepository repository;

    public GiftPickerContent(GiftChoice choice, SceneRepository repository, int selector) {
        this.selector = selector;
        this.choice = choice;
        this.repository = repository;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Selector is fixed at construction, so each instance always takes the same branch; any
        // nonzero value, negatives included, reaches the label call.
        switch (this.selector) {
            case 0: {
                Composer composer = (Composer) p1;
                // p2 must be a boxed Integer; a null throws NullPointerException on unboxing.
                int changed = ((Integer) p2).intValue();
                return RoomGiftPickerSheetKt.renderGiftChoice(this.choice, this.repository, composer, changed);
            }
            default: {
                Composer composer = (Composer) p1;
                int changed = ((Integer) p2).intValue();
                return RoomGiftPickerSheetKt.renderGiftChoiceLabel(this.choice, this.repository, composer, changed);
            }
        }
    }
}

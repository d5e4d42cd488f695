/*
 * Wraps GiftMediaPickerKt.mapSceneChoice as a Kotlin one-argument function for GiftSceneChoice
 * values.
 */
package biz.selvitia.app.features.gifts;

import kotlin.jvm.functions.Function1;

public final class GiftSceneChoiceMapper implements Function1 {
    public GiftSceneChoiceMapper() {
    }

    @Override
    public final Object invoke(Object object) {
        // An argument of any other type throws ClassCastException.
        GiftSceneChoice giftSceneChoice = (GiftSceneChoice)object;
        return GiftMediaPickerKt.mapSceneChoice(giftSceneChoice);
    }
}

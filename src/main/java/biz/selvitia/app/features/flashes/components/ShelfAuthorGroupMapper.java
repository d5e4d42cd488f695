/*
 * Maps each FlashAuthorGroup to the result of FlashShelfKt.authorKey; an argument of any other
 * type fails the cast with ClassCastException.
 */
package biz.selvitia.app.features.flashes.components;

import kotlin.jvm.functions.Function1;

public final class ShelfAuthorGroupMapper implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return FlashShelfKt.authorKey((FlashAuthorGroup) obj);
    }
}

/*
 * Maps an OpenChatUiModel to the result of OpenChatsTabKt.openChatItemKey; an argument of another
 * type fails the cast.
 */
package biz.selvitia.app.features.roster.components;

import kotlin.jvm.functions.Function1;

public final class OpenChatItemFunction1 implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return OpenChatsTabKt.openChatItemKey((OpenChatUiModel) obj);
    }
}

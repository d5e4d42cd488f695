/*
 * Captures a ChatMediaSource and an action code as a Kotlin Function0; invoke() passes the source
 * to one of three static methods and returns its result.
 */
package biz.selvitia.app.features.chat;

import kotlin.jvm.functions.Function0;

import unnamed.ChatMediaSource;

public final class ChatScaffoldTask implements Function0 {
    public final int action;
    public final ChatMediaSource mediaSource;

    public ChatScaffoldTask(ChatMediaSource chatMediaSource, int i) {
        this.action = i;
        this.mediaSource = chatMediaSource;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // 0 calls revealLatest and 1 calls the readSource on the $44$1 class; any other value
        // calls the readSource on the $50$1 class.
        switch (this.action) {
            case 0:
                return ChatHistoryScrollPolicyKt$revealLatestChatItem$3.revealLatest(this.mediaSource);
            case 1:
                return ChatScreenKt$ChatConversationScaffold$44$1.readSource(this.mediaSource);
            default:
                return ChatScreenKt$ChatConversationScaffold$50$1.readSource(this.mediaSource);
        }
    }
}

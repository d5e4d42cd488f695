package biz.selvitia.app.features.chat;

import biz.selvitia.app.data.media.KlipyRepository;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.audio.AudioStageSessions;
import biz.selvitia.app.features.audio.LiveKitStageClient;
import biz.selvitia.app.features.audio.VoiceCallController;
import biz.selvitia.app.features.chat.reactions.MessageReactionRepository;

import unnamed.CardGameStore;
import unnamed.Factory;
import unnamed.Provider3;

public final class ChatViewModel_Factory implements Factory {
    private final Provider3 liveKitStageClientProvider;
    private final Provider3 audioStageSessionsProvider;
    private final Provider3 voiceCallsProvider;
    private final Provider3 reactionRepositoryProvider;
    /**
     * Supplies the CardGameStore, the last argument passed to newInstance.
     */
    private final Provider3 savedStateHandleProvider;
    private final Provider3 xmppManagerProvider;
    private final Provider3 klipyRepositoryProvider;

    /**
     * Parameters bind by position, not by field order: XmppManager, KlipyRepository,
     * LiveKitStageClient, AudioStageSessions, VoiceCallController, MessageReactionRepository, then
     * CardGameStore. create() and newInstance() use this same order, so callers must keep to it.
     */
    private ChatViewModel_Factory(Provider3 provider3, Provider3 provider32, Provider3 provider33, Provider3 provider34, Provider3 provider35, Provider3 provider36, Provider3 provider37) {
        this.xmppManagerProvider = provider3;
        this.klipyRepositoryProvider = provider32;
        this.liveKitStageClientProvider = provider33;
        this.audioStageSessionsProvider = provider34;
        this.voiceCallsProvider = provider35;
        this.reactionRepositoryProvider = provider36;
        this.savedStateHandleProvider = provider37;
    }

    public static ChatViewModel_Factory create(Provider3 provider3, Provider3 provider32, Provider3 provider33, Provider3 provider34, Provider3 provider35, Provider3 provider36, Provider3 provider37) {
        return new ChatViewModel_Factory(provider3, provider32, provider33, provider34, provider35, provider36, provider37);
    }

    public static ChatViewModel newInstance(XmppManager xmppManager, KlipyRepository klipyRepository, LiveKitStageClient liveKitStageClient, AudioStageSessions audioStageSessions, VoiceCallController voiceCallController, MessageReactionRepository messageReactionRepository, CardGameStore cardGameStore) {
        return new ChatViewModel(xmppManager, klipyRepository, liveKitStageClient, audioStageSessions, voiceCallController, messageReactionRepository, cardGameStore);
    }

    @Override
    public ChatViewModel get() {
        return newInstance((XmppManager) this.xmppManagerProvider.get(), (KlipyRepository) this.klipyRepositoryProvider.get(), (LiveKitStageClient) this.liveKitStageClientProvider.get(), (AudioStageSessions) this.audioStageSessionsProvider.get(), (VoiceCallController) this.voiceCallsProvider.get(), (MessageReactionRepository) this.reactionRepositoryProvider.get(), (CardGameStore) this.savedStateHandleProvider.get());
    }
}

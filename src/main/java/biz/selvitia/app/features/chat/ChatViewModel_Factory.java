/*
 * Dagger factory that assembles a ChatViewModel from seven dependencies, each held as a Provider.
 * create() only stores the providers. The work happens in get(), which reads each provider once,
 * casts the result and passes all seven objects to newInstance(). newInstance() can also be called
 * directly when the objects are already at hand.
 */
package biz.selvitia.app.features.chat;

import biz.selvitia.app.data.media.KlipyRepository;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.audio.AudioStageSessions;
import biz.selvitia.app.features.audio.LiveKitStageClient;
import biz.selvitia.app.features.audio.VoiceCallController;
import biz.selvitia.app.features.chat.reactions.MessageReactionRepository;

import androidx.lifecycle.SavedStateHandle;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ChatViewModel_Factory implements Factory<ChatViewModel> {
    /**
     * The fields are declared in a different order from the constructor parameters; the
     * assignments in the constructor, not this declaration order, decide which provider feeds
     * which argument.
     */
    private final Provider liveKitStageClientProvider;
    private final Provider audioStageSessionsProvider;
    private final Provider voiceCallsProvider;
    private final Provider reactionRepositoryProvider;
    /**
     * Supplies the SavedStateHandle, the last argument passed to newInstance.
     */
    private final Provider savedStateHandleProvider;
    private final Provider xmppManagerProvider;
    private final Provider klipyRepositoryProvider;

    /**
     * Parameters bind by position, not by field order: XmppManager, KlipyRepository,
     * LiveKitStageClient, AudioStageSessions, VoiceCallController, MessageReactionRepository, then
     * SavedStateHandle. create() and newInstance() use this same order, so callers must keep to it.
     */
    private ChatViewModel_Factory(Provider provider3, Provider provider32, Provider provider33, Provider provider34, Provider provider35, Provider provider36, Provider provider37) {
        this.xmppManagerProvider = provider3;
        this.klipyRepositoryProvider = provider32;
        this.liveKitStageClientProvider = provider33;
        this.audioStageSessionsProvider = provider34;
        this.voiceCallsProvider = provider35;
        this.reactionRepositoryProvider = provider36;
        this.savedStateHandleProvider = provider37;
    }

    public static ChatViewModel_Factory create(Provider provider3, Provider provider32, Provider provider33, Provider provider34, Provider provider35, Provider provider36, Provider provider37) {
        return new ChatViewModel_Factory(provider3, provider32, provider33, provider34, provider35, provider36, provider37);
    }

    /**
     * Passes its arguments straight to the ChatViewModel constructor in the same order, with no
     * checks of its own.
     */
    public static ChatViewModel newInstance(XmppManager xmppManager, KlipyRepository klipyRepository, LiveKitStageClient liveKitStageClient, AudioStageSessions audioStageSessions, VoiceCallController voiceCallController, MessageReactionRepository messageReactionRepository, SavedStateHandle cardGameStore) {
        return new ChatViewModel(xmppManager, klipyRepository, liveKitStageClient, audioStageSessions, voiceCallController, messageReactionRepository, cardGameStore);
    }

    @Override
    public ChatViewModel get() {
        // Because the Providers are untyped, a provider of the wrong type surfaces here as a
        // ClassCastException when get() runs. Every call makes seven provider lookups and
        // constructs a new ChatViewModel.
        return newInstance((XmppManager) this.xmppManagerProvider.get(), (KlipyRepository) this.klipyRepositoryProvider.get(), (LiveKitStageClient) this.liveKitStageClientProvider.get(), (AudioStageSessions) this.audioStageSessionsProvider.get(), (VoiceCallController) this.voiceCallsProvider.get(), (MessageReactionRepository) this.reactionRepositoryProvider.get(), (SavedStateHandle) this.savedStateHandleProvider.get());
    }
}

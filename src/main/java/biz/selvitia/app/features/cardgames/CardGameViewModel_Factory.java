package biz.selvitia.app.features.cardgames;

import biz.selvitia.app.data.xmpp.XmppManager;

import androidx.lifecycle.SavedStateHandle;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CardGameViewModel_Factory implements Factory {
    private final Provider managerProvider;
    private final Provider serviceProvider;
    private final Provider savedStateProvider;

    /**
     * Providers are positional: manager, service, then store; a swap only shows up as a
     * ClassCastException in get().
     */
    private CardGameViewModel_Factory(Provider provider3, Provider provider32, Provider provider33) {
        this.managerProvider = provider3;
        this.serviceProvider = provider32;
        this.savedStateProvider = provider33;
    }

    public static CardGameViewModel_Factory create(Provider provider3, Provider provider32, Provider provider33) {
        return new CardGameViewModel_Factory(provider3, provider32, provider33);
    }

    public static CardGameViewModel newInstance(XmppManager xmppManager, CardGameService cardGameService, SavedStateHandle cardGameStore) {
        return new CardGameViewModel(xmppManager, cardGameService, cardGameStore);
    }

    @Override
    public CardGameViewModel get() {
        return newInstance((XmppManager) this.managerProvider.get(), (CardGameService) this.serviceProvider.get(), (SavedStateHandle) this.savedStateProvider.get());
    }
}

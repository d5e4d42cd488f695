package biz.selvitia.app.features.cardgames;

import biz.selvitia.app.data.xmpp.XmppManager;

import unnamed.CardGameStore;
import unnamed.Factory;
import unnamed.Provider3;

public final class CardGameViewModel_Factory implements Factory {
    private final Provider3 managerProvider;
    private final Provider3 serviceProvider;
    private final Provider3 savedStateProvider;

    /**
     * Providers are positional: manager, service, then store; a swap only shows up as a
     * ClassCastException in get().
     */
    private CardGameViewModel_Factory(Provider3 provider3, Provider3 provider32, Provider3 provider33) {
        this.managerProvider = provider3;
        this.serviceProvider = provider32;
        this.savedStateProvider = provider33;
    }

    public static CardGameViewModel_Factory create(Provider3 provider3, Provider3 provider32, Provider3 provider33) {
        return new CardGameViewModel_Factory(provider3, provider32, provider33);
    }

    public static CardGameViewModel newInstance(XmppManager xmppManager, CardGameService cardGameService, CardGameStore cardGameStore) {
        return new CardGameViewModel(xmppManager, cardGameService, cardGameStore);
    }

    @Override
    public CardGameViewModel get() {
        return newInstance((XmppManager) this.managerProvider.get(), (CardGameService) this.serviceProvider.get(), (CardGameStore) this.savedStateProvider.get());
    }
}

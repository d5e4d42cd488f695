package biz.selvitia.app.features.cardgames;

import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CardGameService_Factory implements Factory {
    private final Provider managerProvider;

    private CardGameService_Factory(Provider provider3) {
        this.managerProvider = provider3;
    }

    public static CardGameService_Factory create(Provider provider3) {
        return new CardGameService_Factory(provider3);
    }

    public static CardGameService newInstance(XmppManager xmppManager) {
        return new CardGameService(xmppManager);
    }

    @Override
    public CardGameService get() {
        return newInstance((XmppManager) this.managerProvider.get());
    }
}

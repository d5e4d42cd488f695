package biz.selvitia.app.features.cardgames;

import biz.selvitia.app.data.xmpp.XmppManager;

import unnamed.Factory;
import unnamed.Provider3;

public final class CardGameService_Factory implements Factory {
    private final Provider3 managerProvider;

    private CardGameService_Factory(Provider3 provider3) {
        this.managerProvider = provider3;
    }

    public static CardGameService_Factory create(Provider3 provider3) {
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

/*
 * Dagger factory that builds a new CardGameService on each get(), passing it an XmppManager taken
 * from the stored Provider. create() only wraps the provider, and newInstance() serves callers
 * that already hold a manager.
 */
package biz.selvitia.app.features.cardgames;

import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CardGameService_Factory implements Factory {
    private final Provider managerProvider;

    private CardGameService_Factory(Provider managerProvider) {
        this.managerProvider = managerProvider;
    }

    public static CardGameService_Factory create(Provider managerProvider) {
        return new CardGameService_Factory(managerProvider);
    }

    public static CardGameService newInstance(XmppManager xmppManager) {
        return new CardGameService(xmppManager);
    }

    @Override
    public CardGameService get() {
        return newInstance((XmppManager) this.managerProvider.get());
    }
}

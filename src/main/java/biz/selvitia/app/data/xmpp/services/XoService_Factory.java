package biz.selvitia.app.data.xmpp.services;

import biz.selvitia.app.data.xmpp.XmppManager;

import unnamed.Provider3;
import unnamed.ProviderFactory;

/**
 * Each get() builds a new XoService. The manager is whatever the provider returns at that moment.
 */
public final class XoService_Factory implements ProviderFactory {
    private final Provider3 managerProvider;

    private XoService_Factory(Provider3 managerProvider) {
        this.managerProvider = managerProvider;
    }

    public static XoService_Factory create(Provider3 managerProvider) {
        return new XoService_Factory(managerProvider);
    }

    /**
     * Lets callers build the service from a manager they already hold, without a provider.
     */
    public static XoService newInstance(XmppManager xmppManager) {
        return new XoService(xmppManager);
    }

    @Override
    public XoService get() {
        return newInstance((XmppManager) this.managerProvider.get());
    }
}

/*
 * Dagger factory that builds an XoService from the XmppManager supplied by its provider.
 */
package biz.selvitia.app.data.xmpp.services;

import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class XoService_Factory implements Factory {
    private final Provider managerProvider;

    private XoService_Factory(Provider managerProvider) {
        this.managerProvider = managerProvider;
    }

    public static XoService_Factory create(Provider managerProvider) {
        return new XoService_Factory(managerProvider);
    }

    /**
     * Static builder that Dagger can also call directly when it already holds a manager.
     */
    public static XoService newInstance(XmppManager xmppManager) {
        return new XoService(xmppManager);
    }

    /**
     * Each call reads the provider again and builds a new XoService, because this factory keeps no
     * instance of its own.
     */
    @Override
    public XoService get() {
        return newInstance((XmppManager) this.managerProvider.get());
    }
}

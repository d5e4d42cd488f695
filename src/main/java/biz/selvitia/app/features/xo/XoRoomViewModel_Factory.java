/*
 * Builds XoRoomViewModel instances from two providers, one for the service and one for the XMPP
 * manager. get asks each provider for a value, service first, and hands both to newInstance, which
 * calls the constructor.
 */
package biz.selvitia.app.features.xo;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.data.xmpp.services.XoService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class XoRoomViewModel_Factory implements Factory {
  private final Provider baseServiceProvider;

  private final Provider managerProvider;

  private XoRoomViewModel_Factory(Provider baseServiceProvider,
      Provider managerProvider) {
    this.baseServiceProvider = baseServiceProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public XoRoomViewModel get() {
    // Both providers are raw, so their results are cast, and a wrong type throws
    // ClassCastException; the argument order must match the constructor, service first, then
    // manager.
    return newInstance((XoService) baseServiceProvider.get(), (XmppManager) managerProvider.get());
  }

  public static XoRoomViewModel_Factory create(Provider baseServiceProvider,
      Provider managerProvider) {
    return new XoRoomViewModel_Factory(baseServiceProvider, managerProvider);
  }

  public static XoRoomViewModel newInstance(XoService baseService, XmppManager manager) {
    return new XoRoomViewModel(baseService, manager);
  }
}

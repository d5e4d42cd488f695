/*
 * Builds GameProgressService instances for Dagger from an XmppManager provider. On each get() call
 * it asks the provider for a manager and passes it to newInstance(). newInstance() can also be
 * called directly with a manager already in hand.
 */
package biz.selvitia.app.features.gameprogress;

import biz.selvitia.app.data.xmpp.XmppManager;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class GameProgressService_Factory implements Factory {
          private final Provider managerProvider;

  private GameProgressService_Factory(Provider managerProvider) {
              this.managerProvider = managerProvider;
        }

  public static GameProgressService_Factory create(Provider managerProvider) {
    return new GameProgressService_Factory(managerProvider);
  }

  public static GameProgressService newInstance(XmppManager manager) {
    return new GameProgressService(manager);
  }

  @Override
  public GameProgressService get() {
    // Because the provider is raw, its result is cast, and a non-XmppManager value throws
    // ClassCastException.
    return newInstance((XmppManager) this.managerProvider.get());
  }
}

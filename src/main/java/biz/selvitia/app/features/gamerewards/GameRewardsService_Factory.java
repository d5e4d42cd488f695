/*
 * Builds GameRewardsService instances for Dagger from an XmppManager provider. get() asks the
 * provider for a manager on every call and passes it to newInstance(). newInstance() can also be
 * called directly with a manager.
 */
package biz.selvitia.app.features.gamerewards;

import biz.selvitia.app.data.xmpp.XmppManager;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class GameRewardsService_Factory implements Factory {
          private final Provider managerProvider;

  private GameRewardsService_Factory(Provider managerProvider) {
              this.managerProvider = managerProvider;
        }

  public static GameRewardsService_Factory create(Provider managerProvider) {
    return new GameRewardsService_Factory(managerProvider);
  }

  public static GameRewardsService newInstance(XmppManager manager) {
    return new GameRewardsService(manager);
  }

  @Override
  public GameRewardsService get() {
    // The raw provider result is cast, so a value of any other type throws ClassCastException
    // here.
    return newInstance((XmppManager) this.managerProvider.get());
  }
}

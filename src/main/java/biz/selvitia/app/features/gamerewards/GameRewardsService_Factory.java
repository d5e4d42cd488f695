package biz.selvitia.app.features.gamerewards;

import biz.selvitia.app.data.xmpp.XmppManager;

import unnamed.Provider3;
import unnamed.InstanceFactory;

public final class GameRewardsService_Factory implements InstanceFactory {
          private final Provider3 managerProvider;

  private GameRewardsService_Factory(Provider3 managerProvider) {
              this.managerProvider = managerProvider;
        }

  public static GameRewardsService_Factory create(Provider3 managerProvider) {
    return new GameRewardsService_Factory(managerProvider);
  }

  public static GameRewardsService newInstance(XmppManager manager) {
    return new GameRewardsService(manager);
  }

  @Override
  public GameRewardsService get() {
    // The manager is fetched on every get() and a new service is built each time. A
    // non-XmppManager value fails the cast.
    return newInstance((XmppManager) this.managerProvider.get());
  }
}

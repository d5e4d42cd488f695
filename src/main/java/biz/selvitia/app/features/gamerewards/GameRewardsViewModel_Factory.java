/*
 * Builds GameRewardsViewModel instances for Dagger from an XmppManager provider and a
 * GameRewardsService provider. create() stores both providers. Each get() call asks both providers
 * once and passes the results to newInstance(), which also works on its own with ready objects.
 */
package biz.selvitia.app.features.gamerewards;

import biz.selvitia.app.data.xmpp.XmppManager;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class GameRewardsViewModel_Factory implements Factory {
          private final Provider managerProvider;

  private final Provider serviceProvider;

  private GameRewardsViewModel_Factory(Provider managerProvider,
                                       Provider serviceProvider) {
              this.managerProvider = managerProvider;
              this.serviceProvider = serviceProvider;
        }

  public static GameRewardsViewModel_Factory create(Provider managerProvider,
                                                    Provider serviceProvider) {
    return new GameRewardsViewModel_Factory(managerProvider, serviceProvider);
  }

  public static GameRewardsViewModel newInstance(XmppManager manager, GameRewardsService service) {
    return new GameRewardsViewModel(manager, service);
  }

  @Override
  public GameRewardsViewModel get() {
    // Arguments run left to right, so the manager provider is called before the service provider.
    // Each raw result is cast to the type the constructor expects.
    return newInstance((XmppManager) this.managerProvider.get(), (GameRewardsService) this.serviceProvider.get());
  }
}

/*
 * Builds GameProgressViewModel instances for Dagger from two providers, one for an XmppManager and
 * one for a GameProgressService. create() stores both providers. Each get() call asks both
 * providers once and hands the results to newInstance(), which can also be used directly with
 * ready objects.
 */
package biz.selvitia.app.features.gameprogress;

import biz.selvitia.app.data.xmpp.XmppManager;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class GameProgressViewModel_Factory implements Factory {
          private final Provider managerProvider;

  private final Provider serviceProvider;

  private GameProgressViewModel_Factory(Provider managerProvider,
                                        Provider serviceProvider) {
              this.managerProvider = managerProvider;
              this.serviceProvider = serviceProvider;
        }

  public static GameProgressViewModel_Factory create(Provider managerProvider,
                                                     Provider serviceProvider) {
    return new GameProgressViewModel_Factory(managerProvider, serviceProvider);
  }

  public static GameProgressViewModel newInstance(XmppManager manager, GameProgressService service) {
    return new GameProgressViewModel(manager, service);
  }

  @Override
  public GameProgressViewModel get() {
    // Java evaluates arguments left to right, so the manager provider is called before the service
    // provider. Both raw results are cast to the constructor's types.
    return newInstance((XmppManager) this.managerProvider.get(), (GameProgressService) this.serviceProvider.get());
  }
}

/*
 * Builds SafetyViewModel instances: create stores one provider, and each get takes an XmppManager
 * from it and hands it through newInstance to the constructor.
 */
package biz.selvitia.app.features.safety;

import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SafetyViewModel_Factory implements Factory {
  private final Provider managerProvider;

  /**
   * Private; outside code obtains instances only through create.
   */
  private SafetyViewModel_Factory(Provider managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public SafetyViewModel get() {
    return newInstance((XmppManager) managerProvider.get());
  }

  public static SafetyViewModel_Factory create(Provider managerProvider) {
    return new SafetyViewModel_Factory(managerProvider);
  }

  public static SafetyViewModel newInstance(XmppManager manager) {
    return new SafetyViewModel(manager);
  }
}

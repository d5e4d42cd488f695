/*
 * Builds CallPrivacyViewModel from a provided manager. get reads the provider once per call and
 * passes the value to newInstance.
 */
package biz.selvitia.app.features.audio;

import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CallPrivacyViewModel_Factory implements Factory<CallPrivacyViewModel> {
  private final Provider<XmppManager> managerProvider;

  private CallPrivacyViewModel_Factory(Provider<XmppManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public CallPrivacyViewModel get() {
    // No instance is kept, so each get returns a new view model.
    return newInstance(managerProvider.get());
  }

  public static CallPrivacyViewModel_Factory create(Provider<XmppManager> managerProvider) {
    return new CallPrivacyViewModel_Factory(managerProvider);
  }

  public static CallPrivacyViewModel newInstance(XmppManager manager) {
    return new CallPrivacyViewModel(manager);
  }
}

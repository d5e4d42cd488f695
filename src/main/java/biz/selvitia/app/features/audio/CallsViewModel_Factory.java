/*
 * Builds CallsViewModel from a manager and a voice call controller. create stores both providers,
 * and get reads each provider per call and passes the values to newInstance.
 */
package biz.selvitia.app.features.audio;

import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CallsViewModel_Factory implements Factory<CallsViewModel> {
  private final Provider<XmppManager> managerProvider;

  private final Provider<VoiceCallController> controllerProvider;

  private CallsViewModel_Factory(Provider<XmppManager> managerProvider,
      Provider<VoiceCallController> controllerProvider) {
    this.managerProvider = managerProvider;
    this.controllerProvider = controllerProvider;
  }

  @Override
  public CallsViewModel get() {
    // The manager is read before the controller to match the constructor order. No instance is
    // cached, so each call yields a new view model.
    return newInstance(managerProvider.get(), controllerProvider.get());
  }

  public static CallsViewModel_Factory create(Provider<XmppManager> managerProvider,
      Provider<VoiceCallController> controllerProvider) {
    return new CallsViewModel_Factory(managerProvider, controllerProvider);
  }

  public static CallsViewModel newInstance(XmppManager manager, VoiceCallController controller) {
    return new CallsViewModel(manager, controller);
  }
}

/*
 * Fills the xmppManager and voiceCallController fields of an XmppService. create stores one
 * provider per field, and injectMembers asks each provider for a value, casts it and assigns it
 * through the static inject helpers, manager first. The Object overload casts its argument to
 * XmppService, so any other type throws ClassCastException.
 */
package biz.selvitia.app.service;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.audio.VoiceCallController;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class XmppService_MembersInjector implements MembersInjector {
  private final Provider xmppManagerProvider;

  private final Provider voiceCallControllerProvider;

  private XmppService_MembersInjector(Provider xmppManagerProvider,
      Provider voiceCallControllerProvider) {
    this.xmppManagerProvider = xmppManagerProvider;
    this.voiceCallControllerProvider = voiceCallControllerProvider;
  }

  public void injectMembers(XmppService instance) {
    injectXmppManager(instance, (XmppManager) xmppManagerProvider.get());
    injectVoiceCallController(instance, (VoiceCallController) voiceCallControllerProvider.get());
  }

  public void injectMembers(Object instance) {
    injectMembers((XmppService) instance);
  }

  public static MembersInjector create(Provider xmppManagerProvider,
      Provider voiceCallControllerProvider) {
    return new XmppService_MembersInjector(xmppManagerProvider, voiceCallControllerProvider);
  }

  public static void injectXmppManager(XmppService instance, XmppManager xmppManager) {
    // Assigns the field directly, so XmppService must keep it accessible from this package.
    instance.xmppManager = xmppManager;
  }

  public static void injectVoiceCallController(XmppService instance,
      VoiceCallController voiceCallController) {
    instance.voiceCallController = voiceCallController;
  }
}

/*
 * Builds AudioStageSessions for the dependency graph. create stores providers for the manager, the
 * LiveKit client and the settings repository, and each get call asks all three for a value and
 * hands them to newInstance. newInstance is also public and static, so a caller that already holds
 * the values can skip the providers.
 */
package biz.selvitia.app.features.audio;

import biz.selvitia.app.data.local.AppSettingsRepository;
import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AudioStageSessions_Factory implements Factory<AudioStageSessions> {
  private final Provider<XmppManager> managerProvider;

  private final Provider<LiveKitStageClient> liveKitProvider;

  private final Provider<AppSettingsRepository> settingsProvider;

  private AudioStageSessions_Factory(Provider<XmppManager> managerProvider,
      Provider<LiveKitStageClient> liveKitProvider,
      Provider<AppSettingsRepository> settingsProvider) {
    this.managerProvider = managerProvider;
    this.liveKitProvider = liveKitProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public AudioStageSessions get() {
    // The providers are read in constructor argument order on every call. Nothing is cached here,
    // so each get call builds a new AudioStageSessions.
    return newInstance(managerProvider.get(), liveKitProvider.get(), settingsProvider.get());
  }

  public static AudioStageSessions_Factory create(Provider<XmppManager> managerProvider,
      Provider<LiveKitStageClient> liveKitProvider,
      Provider<AppSettingsRepository> settingsProvider) {
    return new AudioStageSessions_Factory(managerProvider, liveKitProvider, settingsProvider);
  }

  /**
   * The argument order must match the AudioStageSessions constructor: manager, then LiveKit
   * client, then settings.
   */
  public static AudioStageSessions newInstance(XmppManager manager, LiveKitStageClient liveKit,
      AppSettingsRepository settings) {
    return new AudioStageSessions(manager, liveKit, settings);
  }
}

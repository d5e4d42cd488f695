/*
 * Fills MainActivity's injected fields from five providers. create() or the constructor stores the
 * providers. injectMembers() calls get() on each in a fixed order: XMPP manager, audio stage
 * sessions, voice call controller, settings repository, then security guard. Each result is
 * written into the activity through a static setter. The static setters can also set a single
 * field without building an injector. Whether get() hands back a shared object or a new one
 * depends on the binding behind each provider, not on this class.
 */
package biz.selvitia.app;

import biz.selvitia.app.core.security.AppSecurityGuard;
import biz.selvitia.app.data.local.AppSettingsRepository;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.audio.AudioStageSessions;
import biz.selvitia.app.features.audio.VoiceCallController;
import dagger.MembersInjector;
import dagger.internal.Provider;

/** Written by hand in the shape of Dagger's generated members injector (no annotation processor runs). */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<XmppManager> xmppManagerProvider;

  private final Provider<AudioStageSessions> audioStageSessionsProvider;

  private final Provider<VoiceCallController> voiceCallControllerProvider;

  private final Provider<AppSettingsRepository> settingsRepositoryProvider;

  private final Provider<AppSecurityGuard> appSecurityGuardProvider;

  /**
   * Providers are stored as given with no null check, so a null provider fails only when
   * injectMembers calls get() on it.
   */
  public MainActivity_MembersInjector(Provider<XmppManager> xmppManagerProvider,
      Provider<AudioStageSessions> audioStageSessionsProvider,
      Provider<VoiceCallController> voiceCallControllerProvider,
      Provider<AppSettingsRepository> settingsRepositoryProvider,
      Provider<AppSecurityGuard> appSecurityGuardProvider) {
    this.xmppManagerProvider = xmppManagerProvider;
    this.audioStageSessionsProvider = audioStageSessionsProvider;
    this.voiceCallControllerProvider = voiceCallControllerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.appSecurityGuardProvider = appSecurityGuardProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<XmppManager> xmppManagerProvider,
      Provider<AudioStageSessions> audioStageSessionsProvider,
      Provider<VoiceCallController> voiceCallControllerProvider,
      Provider<AppSettingsRepository> settingsRepositoryProvider,
      Provider<AppSecurityGuard> appSecurityGuardProvider) {
    return new MainActivity_MembersInjector(xmppManagerProvider, audioStageSessionsProvider,
        voiceCallControllerProvider, settingsRepositoryProvider, appSecurityGuardProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each provider is asked anew on every call, so injecting the same activity twice overwrites
    // all five fields.
    injectXmppManager(instance, xmppManagerProvider.get());
    injectAudioStageSessions(instance, audioStageSessionsProvider.get());
    injectVoiceCallController(instance, voiceCallControllerProvider.get());
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectAppSecurityGuard(instance, appSecurityGuardProvider.get());
  }

  public static void injectXmppManager(MainActivity instance, XmppManager xmppManager) {
    // Writes the field directly, so the MainActivity field must be visible within the package
    // rather than private.
    instance.xmppManager = xmppManager;
  }

  public static void injectAudioStageSessions(MainActivity instance,
      AudioStageSessions audioStageSessions) {
    instance.audioStageSessions = audioStageSessions;
  }

  public static void injectVoiceCallController(MainActivity instance,
      VoiceCallController voiceCallController) {
    instance.voiceCallController = voiceCallController;
  }

  public static void injectSettingsRepository(MainActivity instance,
      AppSettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectAppSecurityGuard(MainActivity instance,
      AppSecurityGuard appSecurityGuard) {
    instance.appSecurityGuard = appSecurityGuard;
  }
}

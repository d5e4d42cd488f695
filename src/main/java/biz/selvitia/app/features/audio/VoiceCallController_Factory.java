/*
 * Builds VoiceCallController from four providers: a context, the manager, the LiveKit client and
 * the settings repository. create stores them, and each get call reads all four and hands the
 * values to newInstance. newInstance is public and static, so code with ready values can skip the
 * providers entirely.
 */
package biz.selvitia.app.features.audio;

import android.content.Context;

import biz.selvitia.app.data.local.AppSettingsRepository;
import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class VoiceCallController_Factory implements Factory<VoiceCallController> {
  private final Provider<Context> contextProvider;

  private final Provider<XmppManager> managerProvider;

  private final Provider<LiveKitStageClient> liveKitProvider;

  private final Provider<AppSettingsRepository> settingsRepositoryProvider;

  private VoiceCallController_Factory(Provider<Context> contextProvider,
      Provider<XmppManager> managerProvider, Provider<LiveKitStageClient> liveKitProvider,
      Provider<AppSettingsRepository> settingsRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.managerProvider = managerProvider;
    this.liveKitProvider = liveKitProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public VoiceCallController get() {
    // The providers are read in constructor order on every call. Nothing is cached, so repeated
    // get calls create separate controllers unless the binding that uses this factory is scoped.
    return newInstance(contextProvider.get(), managerProvider.get(), liveKitProvider.get(), settingsRepositoryProvider.get());
  }

  public static VoiceCallController_Factory create(Provider<Context> contextProvider,
      Provider<XmppManager> managerProvider, Provider<LiveKitStageClient> liveKitProvider,
      Provider<AppSettingsRepository> settingsRepositoryProvider) {
    return new VoiceCallController_Factory(contextProvider, managerProvider, liveKitProvider, settingsRepositoryProvider);
  }

  /**
   * The parameter order must stay context, manager, LiveKit client, settings to line up with the
   * VoiceCallController constructor.
   */
  public static VoiceCallController newInstance(Context context, XmppManager manager,
      LiveKitStageClient liveKit, AppSettingsRepository settingsRepository) {
    return new VoiceCallController(context, manager, liveKit, settingsRepository);
  }
}

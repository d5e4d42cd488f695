/*
 * Fills the liveKit field of an AudioStageForegroundService. create wraps a provider, and
 * injectMembers takes one client from it per call and writes it through injectLiveKit.
 */
package biz.selvitia.app.features.audio;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AudioStageForegroundService_MembersInjector implements MembersInjector<AudioStageForegroundService> {
  private final Provider<LiveKitStageClient> liveKitProvider;

  private AudioStageForegroundService_MembersInjector(Provider<LiveKitStageClient> liveKitProvider) {
    this.liveKitProvider = liveKitProvider;
  }

  @Override
  public void injectMembers(AudioStageForegroundService instance) {
    // get is called on every injection, so the provider alone decides whether services share one
    // client.
    injectLiveKit(instance, liveKitProvider.get());
  }

  public static MembersInjector<AudioStageForegroundService> create(
      Provider<LiveKitStageClient> liveKitProvider) {
    return new AudioStageForegroundService_MembersInjector(liveKitProvider);
  }

  /**
   * Static, so a component can set the field directly without first building an injector instance.
   */
  public static void injectLiveKit(AudioStageForegroundService instance,
      LiveKitStageClient liveKit) {
    instance.liveKit = liveKit;
  }
}

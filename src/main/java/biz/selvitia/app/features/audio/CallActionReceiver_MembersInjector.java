/*
 * Writes a VoiceCallController into a CallActionReceiver's calls field. create wraps the provider,
 * and each injectMembers call takes one controller from it.
 */
package biz.selvitia.app.features.audio;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CallActionReceiver_MembersInjector implements MembersInjector<CallActionReceiver> {
  private final Provider<VoiceCallController> callsProvider;

  private CallActionReceiver_MembersInjector(Provider<VoiceCallController> callsProvider) {
    this.callsProvider = callsProvider;
  }

  @Override
  public void injectMembers(CallActionReceiver instance) {
    // A new get call per injection leaves sharing up to the provider's own scope.
    injectCalls(instance, callsProvider.get());
  }

  public static MembersInjector<CallActionReceiver> create(
      Provider<VoiceCallController> callsProvider) {
    return new CallActionReceiver_MembersInjector(callsProvider);
  }

  public static void injectCalls(CallActionReceiver instance, VoiceCallController calls) {
    instance.calls = calls;
  }
}

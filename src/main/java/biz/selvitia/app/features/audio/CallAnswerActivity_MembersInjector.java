/*
 * Writes a VoiceCallController into a CallAnswerActivity's calls field. create wraps the provider,
 * and injectMembers takes a controller from it on each call.
 */
package biz.selvitia.app.features.audio;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CallAnswerActivity_MembersInjector implements MembersInjector<CallAnswerActivity> {
  private final Provider<VoiceCallController> callsProvider;

  private CallAnswerActivity_MembersInjector(Provider<VoiceCallController> callsProvider) {
    this.callsProvider = callsProvider;
  }

  @Override
  public void injectMembers(CallAnswerActivity instance) {
    // The controller comes from get on every injection, so the provider decides whether activities
    // share it.
    injectCalls(instance, callsProvider.get());
  }

  public static MembersInjector<CallAnswerActivity> create(
      Provider<VoiceCallController> callsProvider) {
    return new CallAnswerActivity_MembersInjector(callsProvider);
  }

  public static void injectCalls(CallAnswerActivity instance, VoiceCallController calls) {
    instance.calls = calls;
  }
}

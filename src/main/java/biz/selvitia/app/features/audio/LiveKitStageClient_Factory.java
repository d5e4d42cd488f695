/*
 * Builds LiveKitStageClient from a provided Context. get reads the provider on every call and
 * passes the value to newInstance.
 */
package biz.selvitia.app.features.audio;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LiveKitStageClient_Factory implements Factory<LiveKitStageClient> {
  private final Provider<Context> contextProvider;

  private LiveKitStageClient_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LiveKitStageClient get() {
    // Nothing is cached here, so each get returns a new client unless the binding itself is
    // scoped.
    return newInstance(contextProvider.get());
  }

  public static LiveKitStageClient_Factory create(Provider<Context> contextProvider) {
    return new LiveKitStageClient_Factory(contextProvider);
  }

  public static LiveKitStageClient newInstance(Context context) {
    return new LiveKitStageClient(context);
  }
}

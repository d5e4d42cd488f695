/*
 * Base service that injects its subclass during creation. onCreate calls inject, which on first
 * use casts the lazily built component to the service's injector interface and fills its fields.
 * The component manager is built once through double-checked locking on a private lock, and the
 * volatile field makes the finished manager visible to other threads.
 */
package biz.selvitia.app.features.audio;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_AudioStageForegroundService extends Service implements GeneratedComponentManagerHolder {
  // Generated Component
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // The first null check avoids taking the lock once the manager exists. The second check stops
    // two racing threads from each building a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public void inject() {
    // The injected flag turns any repeat call into a no-op, so fields are never injected twice.
    if (!injected) {
      injected = true;
      ((AudioStageForegroundService_GeneratedInjector) generatedComponent()).injectAudioStageForegroundService((AudioStageForegroundService) this);
    }
  }

  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so fields are already set when a subclass's onCreate
    // continues past its super call.
    inject();
    super.onCreate();
  }
}

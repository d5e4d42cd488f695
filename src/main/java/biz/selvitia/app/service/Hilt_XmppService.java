/*
 * Base Android Service that wires in dependencies before the service starts. onCreate calls
 * inject, which takes the generated component from a lazily built ServiceComponentManager and has
 * it fill the XmppService subclass's fields, and only then runs the platform onCreate. The
 * injected flag turns repeated inject calls into no-ops, and the manager is created at most once
 * under componentManagerLock.
 */
package biz.selvitia.app.service;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_XmppService extends Service implements GeneratedComponentManagerHolder {
  /**
   * Volatile so a thread that skips the lock in componentManager still sees a fully built manager.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ServiceComponentManager componentManager() {
    // Double-checked locking so the component manager is created only once.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  private boolean injected = false;

  public void inject() {
    if (!injected) {
      injected = true;
      (
          (XmppService_GeneratedInjector)
          generatedComponent())
      .injectXmppService((XmppService) this);
    }
  }

  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so the injected fields are already set when the
    // platform's onCreate runs.
    inject();
    super.onCreate();
  }

  public GeneratedComponentManager generatedComponentManager() {
    return componentManager();
  }
}

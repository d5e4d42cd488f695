/*
 * Base activity that injects its subclass once a context is available and manages the saved-state
 * holder for view models. The constructors register a context listener that calls inject, onCreate
 * then prepares the holder, and onDestroy clears it. The component manager is built lazily under
 * double-checked locking, and the view model factory routes keyed view models through the
 * component.
 */
package biz.selvitia.app.features.audio;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_CallAnswerActivity extends ComponentActivity implements
    GeneratedComponentManagerHolder {
  private SavedStateHandleHolder savedStateHandleHolder;

  // Generated Component
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_CallAnswerActivity() {
    // Both constructors register the listener, so injection works whichever one a subclass calls.
    _initHiltInternal();
  }

  public Hilt_CallAnswerActivity(int contentLayoutId) {
    super(contentLayoutId);
    _initHiltInternal();
  }

  /**
   * ComponentActivity fires context-available listeners during its own onCreate, so fields are
   * injected before this class's onCreate body runs.
   */
  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initSavedStateHandleHolders() {
    // The holder is only fetched when the application hosts a generated component. Otherwise the
    // field stays null, and onDestroy skips clearing.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      // An invalid holder receives this activity's default creation extras so saved state can be
      // built from them.
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // The unlocked check skips synchronization after the first build, and the locked check stops
    // two threads from creating separate managers.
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
    // The guard makes later calls no-ops, so a repeated context callback does not inject twice.
    if (!injected) {
      injected = true;
      ((CallAnswerActivity_GeneratedInjector) generatedComponent()).injectCallAnswerActivity((CallAnswerActivity) this);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // This runs after super.onCreate, by which point the context listener has already injected
    // fields.
    super.onCreate(savedInstanceState);
    initSavedStateHandleHolders();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The field is read into a local and null-checked because it is only set when the application
    // check passed in onCreate.
    SavedStateHandleHolder holder = savedStateHandleHolder;
    if (holder != null) {
      holder.clear();
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The default factory is kept as a delegate: view models in the component's key set are built
    // through its view model component; all others go to the delegate.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}

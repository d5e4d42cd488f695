package biz.selvitia.app.features.audio;

import android.content.Context;
import android.os.Bundle;

import java.util.Objects;

import unnamed.ActivityComponentManager;
import unnamed.CategoryBase;
import unnamed.ComponentActivity;
import unnamed.GeneratedComponentManager;
import unnamed.HiltInternalFactoryEntryPoint;
import unnamed.HiltInternalFactoryFactory;
import unnamed.HiltViewModelFactory;
import unnamed.OnContextAvailableListener;
import unnamed.SavedStateHandleHolder;
import unnamed.ViewModelProviderFactory;

/**
 * Base for CallAnswerActivity. It injects fields when the context becomes available and routes
 * view models through Hilt.
 */
public abstract class Hilt_CallAnswerActivity extends ComponentActivity implements
    GeneratedComponentManager {
  // Generated Component
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_CallAnswerActivity() {
    // Both constructors register the listener, so injection happens whichever one is used.
    _initHiltInternal();
  }

  public Hilt_CallAnswerActivity(int contentLayoutId) {
    super(contentLayoutId);
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Injection is tied to context availability rather than onCreate; inject() guards against a
    // second run.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initSavedStateHandleHolders() {
    componentManager().initSavedStateHandleHolder();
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
    // Double-checked locking on a volatile field, so only one ActivityComponentManager is created.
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
    // The flag is set before injecting, so repeated context callbacks never inject twice.
    if (!injected) {
      injected = true;
      ((CallAnswerActivity_GeneratedInjector) generatedComponent()).injectCallAnswerActivity((CallAnswerActivity) this);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The saved-state holder is set up only after super.onCreate has returned.
    super.onCreate(savedInstanceState);
    initSavedStateHandleHolders();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops the holder's extras on destroy so they are not kept past this activity. A missing
    // holder is skipped.
    SavedStateHandleHolder holder = componentManager().savedStateHandleHolder;
    if (holder != null) {
      holder.extras = null;
    }
  }

  @Override
  public ViewModelProviderFactory getDefaultViewModelProviderFactory() {
    // The default factory is kept as a delegate. requireNonNull fails at once if super returns
    // null.
    ViewModelProviderFactory delegateFactory = super.getDefaultViewModelProviderFactory();
    HiltInternalFactoryFactory factoryFactory =
        ((HiltInternalFactoryEntryPoint) CategoryBase.getEntryPoint(
            HiltInternalFactoryEntryPoint.class,
            this
        )).getHiltInternalFactoryFactory();
    // View models in keySet are built through viewModelComponentBuilder; all others go to the
    // delegate.
    return new HiltViewModelFactory(
        factoryFactory.keySet,
        Objects.requireNonNull(delegateFactory),
        factoryFactory.viewModelComponentBuilder
    );
  }
}

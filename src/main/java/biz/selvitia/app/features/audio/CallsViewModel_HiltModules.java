package biz.selvitia.app.features.audio;

import androidx.lifecycle.ViewModel;

public final class CallsViewModel_HiltModules {
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds CallsViewModel into the ViewModel map; it has no body.
     */
    public abstract ViewModel binds(CallsViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Always true. Its presence puts CallsViewModel into Hilt's key set.
     */
    public static boolean provide() {
      return true;
    }
  }

  private CallsViewModel_HiltModules() {
  }
}

package biz.selvitia.app.features.safety;

import androidx.lifecycle.ViewModel;

public final class SafetyViewModel_HiltModules {
  private SafetyViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract with no body: it only declares that SafetyViewModel binds as a ViewModel.
     */
    public abstract ViewModel binds(SafetyViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static boolean provide() {
      // Always returns true.
      return true;
    }
  }
}

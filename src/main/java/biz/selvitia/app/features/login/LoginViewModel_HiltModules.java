package biz.selvitia.app.features.login;

import androidx.lifecycle.ViewModel;

public final class LoginViewModel_HiltModules {
      private LoginViewModel_HiltModules() {}

  public abstract static class BindsModule {
            private BindsModule() {}

    /**
     * Abstract with no body; it only declares LoginViewModel as a ViewModel binding.
     */
    public abstract ViewModel binds(LoginViewModel viewModel);
  }

  public static final class KeyModule {
            private KeyModule() {}

    /**
     * Always returns true; no state or argument can change it.
     */
    public static boolean provide() {
      return true;
    }
  }
}

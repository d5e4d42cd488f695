package biz.selvitia.app.features.gameprogress;

import androidx.lifecycle.ViewModel;

public final class GameProgressViewModel_HiltModules {
      private GameProgressViewModel_HiltModules() {}

  public abstract static class BindsModule {
            private BindsModule() {}

    /**
     * Abstract with no body; it only declares GameProgressViewModel as a ViewModel
     * binding.
     */
    public abstract ViewModel binds(GameProgressViewModel viewModel);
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

package biz.selvitia.app.features.gamerewards;

import androidx.lifecycle.ViewModel;

public final class GameRewardsViewModel_HiltModules {
      private GameRewardsViewModel_HiltModules() {}

  public abstract static class BindsModule {
            private BindsModule() {}

    /**
     * Abstract with no body; it only declares GameRewardsViewModel as a ViewModel binding.
     */
    public abstract ViewModel binds(GameRewardsViewModel viewModel);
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

package biz.selvitia.app.features.gamerewards;

import unnamed.ViewModelInstance;

public final class GameRewardsViewModel_HiltModules {
      private GameRewardsViewModel_HiltModules() {}

  public abstract static class BindsModule {
            private BindsModule() {}

    /**
     * Abstract with no body; it only declares GameRewardsViewModel as a ViewModelInstance binding.
     */
    public abstract ViewModelInstance binds(GameRewardsViewModel viewModel);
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

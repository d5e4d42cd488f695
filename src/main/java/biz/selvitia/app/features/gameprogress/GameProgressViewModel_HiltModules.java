package biz.selvitia.app.features.gameprogress;

import unnamed.ViewModelInstance;

public final class GameProgressViewModel_HiltModules {
      private GameProgressViewModel_HiltModules() {}

  public abstract static class BindsModule {
            private BindsModule() {}

    /**
     * Abstract with no body; it only declares GameProgressViewModel as a ViewModelInstance
     * binding.
     */
    public abstract ViewModelInstance binds(GameProgressViewModel viewModel);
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

package biz.selvitia.app.features.gameprogress;

import unnamed.ViewModelInstance;

public final class GameProgressRecordsViewModel_HiltModules {
      private GameProgressRecordsViewModel_HiltModules() {}

  public abstract static class BindsModule {
            private BindsModule() {}

    /**
     * Abstract with no body; it only declares GameProgressRecordsViewModel as a ViewModelInstance
     * binding.
     */
    public abstract ViewModelInstance binds(GameProgressRecordsViewModel viewModel);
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

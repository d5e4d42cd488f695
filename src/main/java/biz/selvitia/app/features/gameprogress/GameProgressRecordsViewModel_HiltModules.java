package biz.selvitia.app.features.gameprogress;

import androidx.lifecycle.ViewModel;

public final class GameProgressRecordsViewModel_HiltModules {
      private GameProgressRecordsViewModel_HiltModules() {}

  public abstract static class BindsModule {
            private BindsModule() {}

    /**
     * Abstract with no body; it only declares GameProgressRecordsViewModel as a ViewModel
     * binding.
     */
    public abstract ViewModel binds(GameProgressRecordsViewModel viewModel);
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

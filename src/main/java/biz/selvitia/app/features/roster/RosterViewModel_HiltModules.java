package biz.selvitia.app.features.roster;

import androidx.lifecycle.ViewModel;

public final class RosterViewModel_HiltModules {
  private RosterViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract with no body: it only declares that RosterViewModel binds as a ViewModel.
     */
    public abstract ViewModel binds(RosterViewModel vm);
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

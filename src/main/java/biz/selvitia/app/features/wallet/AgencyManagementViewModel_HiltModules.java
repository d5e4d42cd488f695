/*
 * Holds an abstract binding of AgencyManagementViewModel as a ViewModel, plus a key module
 * whose provide returns true unconditionally.
 */
package biz.selvitia.app.features.wallet;

import androidx.lifecycle.ViewModel;

public final class AgencyManagementViewModel_HiltModules {
  private AgencyManagementViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(AgencyManagementViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static boolean provide() {
      return true;
    }
  }
}

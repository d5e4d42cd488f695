/*
 * Holds an abstract binding of AgencyManagementViewModel as a ViewModelInstance, plus a key module
 * whose provide returns true unconditionally.
 */
package biz.selvitia.app.features.wallet;

import unnamed.ViewModelInstance;

public final class AgencyManagementViewModel_HiltModules {
  private AgencyManagementViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModelInstance binds(AgencyManagementViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static boolean provide() {
      return true;
    }
  }
}

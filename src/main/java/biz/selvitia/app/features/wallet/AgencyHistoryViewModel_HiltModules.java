/*
 * Declares an abstract binding from AgencyHistoryViewModel to ViewModelInstance and a key module
 * whose provide is constantly true.
 */
package biz.selvitia.app.features.wallet;

import unnamed.ViewModelInstance;

public final class AgencyHistoryViewModel_HiltModules {
  private AgencyHistoryViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModelInstance binds(AgencyHistoryViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static boolean provide() {
      return true;
    }
  }
}

/*
 * Declares an abstract binding from AgencyHistoryViewModel to ViewModel and a key module
 * whose provide is constantly true.
 */
package biz.selvitia.app.features.wallet;

import androidx.lifecycle.ViewModel;

public final class AgencyHistoryViewModel_HiltModules {
  private AgencyHistoryViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(AgencyHistoryViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static boolean provide() {
      return true;
    }
  }
}

/*
 * Holds the Hilt module pair for PlatformManagersViewModel: the abstract BindsModule maps it into
 * the ViewModel type, and KeyModule's provide returns the constant true that serves as its key
 * flag.
 */
package biz.selvitia.app.features.admin;

import androidx.lifecycle.ViewModel;

public final class PlatformManagersViewModel_HiltModules {
  private PlatformManagersViewModel_HiltModules() {
  }

  public static abstract class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(PlatformManagersViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    @SuppressWarnings("unused")
    public static boolean provide() {
      return true;
    }
  }
}

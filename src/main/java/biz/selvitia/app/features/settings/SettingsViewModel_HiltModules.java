/*
 * Pairs an abstract binding that exposes SettingsViewModel as a ViewModelInstance with a key
 * module whose provide always returns true.
 */
package biz.selvitia.app.features.settings;

import unnamed.ViewModelInstance;

public final class SettingsViewModel_HiltModules {
  private SettingsViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModelInstance binds(SettingsViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static boolean provide() {
      return true;
    }
  }
}

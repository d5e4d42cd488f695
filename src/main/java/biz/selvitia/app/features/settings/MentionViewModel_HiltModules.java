/*
 * Groups two holders for MentionViewModel: an abstract binding of the view model as a
 * ViewModel, and a key module whose provide always returns true.
 */
package biz.selvitia.app.features.settings;

import androidx.lifecycle.ViewModel;

public final class MentionViewModel_HiltModules {
  private MentionViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(MentionViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static boolean provide() {
      return true;
    }
  }
}

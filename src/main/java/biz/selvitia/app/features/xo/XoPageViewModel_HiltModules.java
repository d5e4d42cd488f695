/*
 * Holds two nested holders for XoPageViewModel: BindsModule declares binding the view model as a
 * ViewModel, and KeyModule's provide returns true.
 */
package biz.selvitia.app.features.xo;

import androidx.lifecycle.ViewModel;

public final class XoPageViewModel_HiltModules {
  private XoPageViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(XoPageViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static boolean provide() {
      return true;
    }
  }
}

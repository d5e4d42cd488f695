/*
 * Holds two Hilt module classes for RoomFlashViewModel: BindsModule maps it to the ViewModel type,
 * and KeyModule's provide always returns true.
 */
package biz.selvitia.app.features.flashes;

import androidx.lifecycle.ViewModel;

public final class RoomFlashViewModel_HiltModules {
  private RoomFlashViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(RoomFlashViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static boolean provide() {
      return true;
    }
  }
}

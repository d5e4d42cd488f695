package biz.selvitia.app.features.roomsupport;

import androidx.lifecycle.ViewModel;

public final class RoomSupportViewModel_HiltModules {
  private RoomSupportViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract with no body: it only declares that RoomSupportViewModel binds as a
     * ViewModel.
     */
    public abstract ViewModel binds(RoomSupportViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Always returns true.
     */
    public static boolean provide() {
      return true;
    }
  }
}

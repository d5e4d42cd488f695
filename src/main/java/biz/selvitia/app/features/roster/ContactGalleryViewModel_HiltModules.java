package biz.selvitia.app.features.roster;

import androidx.lifecycle.ViewModel;

public final class ContactGalleryViewModel_HiltModules {
  private ContactGalleryViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract with no body: it only declares that the view model binds as a ViewModel.
     */
    public abstract ViewModel binds(ContactGalleryViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static boolean provide() {
      // Always returns true.
      return true;
    }
  }
}

package biz.selvitia.app.features.audio;

import androidx.lifecycle.ViewModel;

public final class CallPrivacyViewModel_HiltModules {
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the view model into the ViewModel map; it has no body.
     */
    public abstract ViewModel binds(CallPrivacyViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Always true. Its presence puts the view model into Hilt's key set.
     */
    public static boolean provide() {
      return true;
    }
  }

  private CallPrivacyViewModel_HiltModules() {
  }
}

/*
 * Supplies the constant true from ContactGalleryViewModel_HiltModules.KeyModule through the
 * Factory interface; get boxes it into a Boolean, and create returns a single shared instance.
 */
package biz.selvitia.app.features.roster;

import dagger.internal.Factory;

public final class ContactGalleryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ContactGalleryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ContactGalleryViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    /**
     * Initialised once, the first time create touches InstanceHolder.
     */
    static final ContactGalleryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ContactGalleryViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}

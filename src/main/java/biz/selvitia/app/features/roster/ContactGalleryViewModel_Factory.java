/*
 * Builds ContactGalleryViewModel instances: create wraps one provider, and each get takes an
 * XmppManager from it and passes it through newInstance to the constructor.
 */
package biz.selvitia.app.features.roster;

import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContactGalleryViewModel_Factory implements Factory {
  private final Provider managerProvider;

  private ContactGalleryViewModel_Factory(Provider managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public ContactGalleryViewModel get() {
    // The cast throws ClassCastException if the provider yields anything other than an
    // XmppManager.
    return newInstance((XmppManager) managerProvider.get());
  }

  public static ContactGalleryViewModel_Factory create(Provider managerProvider) {
    return new ContactGalleryViewModel_Factory(managerProvider);
  }

  public static ContactGalleryViewModel newInstance(XmppManager manager) {
    return new ContactGalleryViewModel(manager);
  }
}

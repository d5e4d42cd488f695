package biz.selvitia.app.features.roomsupport;

import biz.selvitia.app.data.xmpp.XmppManager;

import unnamed.CardGameStore;
import unnamed.Factory;
import unnamed.Provider3;

/**
 * Builds a RoomSupportViewModel from two providers. Both providers are read on every get(), so
 * each call constructs a new view model.
 */
public final class RoomSupportViewModel_Factory implements Factory {
  private final Provider3 xmppManagerProvider;

  private final Provider3 savedStateProvider;

  private RoomSupportViewModel_Factory(Provider3 xmppManagerProvider,
      Provider3 savedStateProvider) {
    this.xmppManagerProvider = xmppManagerProvider;
    this.savedStateProvider = savedStateProvider;
  }

  @Override
  public RoomSupportViewModel get() {
    // Each cast throws ClassCastException if its provider yields another type. The second provider
    // must yield a CardGameStore.
    return newInstance((XmppManager) xmppManagerProvider.get(), (CardGameStore) savedStateProvider.get());
  }

  public static RoomSupportViewModel_Factory create(Provider3 xmppManagerProvider,
      Provider3 savedStateProvider) {
    return new RoomSupportViewModel_Factory(xmppManagerProvider, savedStateProvider);
  }

  /**
   * Static entry point, so callers that already hold both dependencies can skip the providers.
   */
  public static RoomSupportViewModel newInstance(XmppManager xmppManager,
      CardGameStore savedState) {
    return new RoomSupportViewModel(xmppManager, savedState);
  }
}

/*
 * Builds RoomSupportViewModel instances: create stores two providers, and each get call pulls one
 * value from each, casts them, and hands them to newInstance, which calls the constructor. Callers
 * that already hold an XmppManager and a SavedStateHandle can call newInstance directly and skip
 * the providers.
 */
package biz.selvitia.app.features.roomsupport;

import biz.selvitia.app.data.xmpp.XmppManager;

import androidx.lifecycle.SavedStateHandle;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class RoomSupportViewModel_Factory implements Factory {
  private final Provider xmppManagerProvider;

  /**
   * On each get this provider is queried after the XmppManager provider, since Java evaluates
   * arguments left to right.
   */
  private final Provider savedStateProvider;

  /**
   * Private, so outside code gets instances only through create.
   */
  private RoomSupportViewModel_Factory(Provider xmppManagerProvider,
      Provider savedStateProvider) {
    this.xmppManagerProvider = xmppManagerProvider;
    this.savedStateProvider = savedStateProvider;
  }

  @Override
  public RoomSupportViewModel get() {
    // Each cast throws ClassCastException if its provider yields another type. The second provider
    // must yield a SavedStateHandle.
    return newInstance((XmppManager) xmppManagerProvider.get(), (SavedStateHandle) savedStateProvider.get());
  }

  public static RoomSupportViewModel_Factory create(Provider xmppManagerProvider,
      Provider savedStateProvider) {
    return new RoomSupportViewModel_Factory(xmppManagerProvider, savedStateProvider);
  }

  public static RoomSupportViewModel newInstance(XmppManager xmppManager,
      SavedStateHandle savedState) {
    return new RoomSupportViewModel(xmppManager, savedState);
  }
}

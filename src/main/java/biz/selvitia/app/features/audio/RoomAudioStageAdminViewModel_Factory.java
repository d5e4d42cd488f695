/*
 * Builds RoomAudioStageAdminViewModel from a manager, a LiveKit client and a saved-state handle.
 * create keeps the three providers, and get reads each one per call and forwards the values to
 * newInstance in constructor order. newInstance is public and static, so code that already holds
 * the values can build the view model directly.
 */
package biz.selvitia.app.features.audio;

import biz.selvitia.app.data.xmpp.XmppManager;

import androidx.lifecycle.SavedStateHandle;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class RoomAudioStageAdminViewModel_Factory implements Factory<RoomAudioStageAdminViewModel> {
  private final Provider<XmppManager> managerProvider;

  private final Provider<LiveKitStageClient> liveKitProvider;

  /**
   * Supplies the constructor's handle argument, which is typed SavedStateHandle.
   */
  private final Provider<SavedStateHandle> handleProvider;

  private RoomAudioStageAdminViewModel_Factory(Provider<XmppManager> managerProvider,
      Provider<LiveKitStageClient> liveKitProvider, Provider<SavedStateHandle> handleProvider) {
    this.managerProvider = managerProvider;
    this.liveKitProvider = liveKitProvider;
    this.handleProvider = handleProvider;
  }

  @Override
  public RoomAudioStageAdminViewModel get() {
    // All three providers are read on every call, so each view model gets the handle its provider
    // returns at that moment, and no instance is reused.
    return newInstance(managerProvider.get(), liveKitProvider.get(), handleProvider.get());
  }

  public static RoomAudioStageAdminViewModel_Factory create(
      Provider<XmppManager> managerProvider, Provider<LiveKitStageClient> liveKitProvider,
      Provider<SavedStateHandle> handleProvider) {
    return new RoomAudioStageAdminViewModel_Factory(managerProvider, liveKitProvider, handleProvider);
  }

  /**
   * The argument order must match the view model constructor: manager, client, then handle.
   */
  public static RoomAudioStageAdminViewModel newInstance(XmppManager manager,
      LiveKitStageClient liveKit, SavedStateHandle handle) {
    return new RoomAudioStageAdminViewModel(manager, liveKit, handle);
  }
}

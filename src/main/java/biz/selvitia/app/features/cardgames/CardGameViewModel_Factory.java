/*
 * Dagger factory for CardGameViewModel: on each get() it pulls an XmppManager, a CardGameService
 * and a SavedStateHandle from its three Providers and passes them to newInstance() in that order.
 */
package biz.selvitia.app.features.cardgames;

import biz.selvitia.app.data.xmpp.XmppManager;

import androidx.lifecycle.SavedStateHandle;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CardGameViewModel_Factory implements Factory {
    private final Provider managerProvider;
    private final Provider serviceProvider;
    private final Provider savedStateProvider;

    /**
     * Arguments must come in the order manager, service, saved state; the Providers are untyped,
     * so swapping two of them is not caught at compile time.
     */
    private CardGameViewModel_Factory(Provider managerProvider, Provider serviceProvider, Provider savedStateProvider) {
        this.managerProvider = managerProvider;
        this.serviceProvider = serviceProvider;
        this.savedStateProvider = savedStateProvider;
    }

    public static CardGameViewModel_Factory create(Provider managerProvider, Provider serviceProvider, Provider savedStateProvider) {
        return new CardGameViewModel_Factory(managerProvider, serviceProvider, savedStateProvider);
    }

    public static CardGameViewModel newInstance(XmppManager xmppManager, CardGameService cardGameService, SavedStateHandle savedState) {
        return new CardGameViewModel(xmppManager, cardGameService, savedState);
    }

    @Override
    public CardGameViewModel get() {
        // Each cast throws ClassCastException if a provider supplies the wrong type, and this
        // happens when get() runs, not at construction.
        return newInstance((XmppManager) this.managerProvider.get(), (CardGameService) this.serviceProvider.get(), (SavedStateHandle) this.savedStateProvider.get());
    }
}

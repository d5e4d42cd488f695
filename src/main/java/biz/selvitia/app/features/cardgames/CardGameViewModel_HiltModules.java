/*
 * Nests two modules for CardGameViewModel: BindsModule declares it as a ViewModel, and
 * KeyModule.provide() always returns true. Private constructors block outside instantiation.
 */
package biz.selvitia.app.features.cardgames;

import androidx.lifecycle.ViewModel;

public final class CardGameViewModel_HiltModules {

    public abstract static class BindsModule {
        private BindsModule() {
        }

        public abstract ViewModel binds(CardGameViewModel cardGameViewModel);
    }

    public static final class KeyModule {
        private KeyModule() {
        }

        public static boolean provide() {
            return true;
        }
    }

    private CardGameViewModel_HiltModules() {
    }
}

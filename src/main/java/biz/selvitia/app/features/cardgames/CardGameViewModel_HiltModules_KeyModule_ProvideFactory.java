/*
 * Factory that hands out the constant true from CardGameViewModel_HiltModules.KeyModule. Its one
 * shared instance lives in InstanceHolder, which the JVM initialises on first access from
 * create(), so no locking is needed.
 */
package biz.selvitia.app.features.cardgames;

import dagger.internal.Factory;

public final class CardGameViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {

    public static final class InstanceHolder {
        static final CardGameViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CardGameViewModel_HiltModules_KeyModule_ProvideFactory();

        private InstanceHolder() {
        }
    }

    public static CardGameViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean provide() {
        return CardGameViewModel_HiltModules.KeyModule.provide();
    }

    @Override
    public Boolean get() {
        return provide();
    }
}

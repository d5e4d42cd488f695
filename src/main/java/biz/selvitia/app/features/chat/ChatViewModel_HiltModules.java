/*
 * Nests two modules for ChatViewModel: BindsModule's abstract binds() declares it as a ViewModel,
 * and KeyModule.provide() always returns true. Private constructors block outside instantiation.
 */
package biz.selvitia.app.features.chat;

import androidx.lifecycle.ViewModel;

public final class ChatViewModel_HiltModules {

    public abstract static class BindsModule {
        private BindsModule() {
        }

        public abstract ViewModel binds(ChatViewModel chatViewModel);
    }

    public static final class KeyModule {
        private KeyModule() {
        }

        public static boolean provide() {
            return true;
        }
    }

    private ChatViewModel_HiltModules() {
    }
}

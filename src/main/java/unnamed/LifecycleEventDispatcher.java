/*
 * Observes lifecycle events for one target chosen at construction, with kind deciding what each
 * event does. Depending on kind, it publishes the event value to a flow, stores the value and
 * pushes it to tracked entries, toggles a visible flag on start and stop, or passes target, owner
 * and event to a static handler.
 */
package unnamed;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.State;
import androidx.compose.ui.platform.AbstractComposeView;
import androidx.compose.ui.platform.ViewCompositionStrategy_androidKt;

import biz.selvitia.app.features.settings.SettingsViewModel;
import biz.selvitia.app.features.settings.sections.PermissionSettingsScreenKt;
import biz.selvitia.app.features.settings.sections.PrivacySettingsScreenKt;
import biz.selvitia.app.features.viewonce.ViewOnceViewerKt;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class LifecycleEventDispatcher implements LifecycleObserver {
    /**
     * Values 0 through 5 each have their own branch; any other value takes the last one.
     */
    public final int kind;
    public final Object target;

    public LifecycleEventDispatcher(Object val, int kind) {
        this.kind = kind;
        this.target = val;
    }

    @Override
    public final void onStateChanged(ComposeViewTag owner, LifecycleEvent event) {
        switch (kind) {
            case 0 -> {
                MutableStateFlow method = (MutableStateFlow) target;
                // getClass only forces a NullPointerException if target is null.
                method.getClass();
                method.setValue(event.value());
                return;
            }
            case 1 -> {
                PageCacheOwner method2 = (PageCacheOwner) target;
                // The value is stored even while owner is null; entries are updated only when an
                // owner is set.
                method2.lastValue = event.value();
                if (method2.owner == null) {
                    return;
                }
                // Iterates a copy of entries, so changes to the list during refresh do not affect
                // this loop.
                for (Iterator iterator = CollectionsKt.toMutableList(method2.entries).iterator(); iterator.hasNext();) {
                    RemoteParticipant remoteParticipant = (RemoteParticipant) iterator.next();
                    remoteParticipant.getClass();
                    remoteParticipant.state = event.value();
                    remoteParticipant.refresh();
                }
                return;
            }
            case 2 -> {
                PermissionSettingsScreenKt.handleLifecycleEvent((MutableIntState) target, owner, event);
                return;
            }
            case 3 -> {
                PrivacySettingsScreenKt.handleLifecycleEvent((SettingsViewModel) target, owner, event);
                return;
            }
            case 4 -> {
                VisibilityHolder method3 = (VisibilityHolder) target;
                method3.getClass();
                // Only ON_START and ON_STOP change the flag; other events leave it as it is.
                if (event == LifecycleEvent.ON_START) {
                    method3.visible = true;
                    return;
                } else {
                    if (event == LifecycleEvent.ON_STOP) {
                        method3.visible = false;
                        return;
                    }
                    return;
                }
            }
            case 5 -> {
                ViewCompositionStrategy_androidKt.a((AbstractComposeView) target, owner, event);
                return;
            }
            // Reached for any kind outside 0 to 5.
            default -> {
                ViewOnceViewerKt.handleLifecycleEvent((State) target, owner, event);
                return;
            }
        }
    }
}

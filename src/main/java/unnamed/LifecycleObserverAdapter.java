/*
 * Lifecycle observer with three behaviors, chosen by which constructor ran. Variant 0 sends each
 * event to the matching FullObserver callback and then passes it to an optional second observer.
 * Variant 1 waits for ON_START, then registers itself on a SceneMotionState and calls the remover.
 * Variant 2 looks up handler lists reflected from the host's class and invokes the ones for the
 * event and for ON_ANY.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

public final class LifecycleObserverAdapter implements LifecycleObserver
{
    /**
     * Set to 0, 1 or 2 by the constructor. onStateChanged treats every value other than 0 and 1 as
     * variant 2.
     */
    public final int variant;
    public final Object primary;
    /**
     * Holds a LifecycleObserver that may be null (variant 0), an ObserverRemover (variant 1), or
     * the host class's ClassInfo (variant 2).
     */
    public final Object secondary;
    
    public LifecycleObserverAdapter(final FullObserver fullObserver, final LifecycleObserver lifecycleObserver) {
        this.variant = 0;
        this.primary = fullObserver;
        this.secondary = lifecycleObserver;
    }
    
    public LifecycleObserverAdapter(final ObserverHost observerHost) {
        this.variant = 2;
        this.primary = observerHost;
        final ReflectiveInfoCache instance = ReflectiveInfoCache.INSTANCE;
        final Class<?> observerClass = observerHost.getClass();
        ClassInfo classInfo;
        // Reuses the cached ClassInfo for this class when there is one. Otherwise it calls
        // createClassInfo.
        if ((classInfo = (ClassInfo)instance.classInfoCache.get(observerClass)) == null) {
            classInfo = instance.createClassInfo(observerClass, null);
        }
        this.secondary = classInfo;
    }
    
    public LifecycleObserverAdapter(final SceneMotionState sceneMotionState, final ObserverRemover observerRemover) {
        this.variant = 1;
        this.primary = sceneMotionState;
        this.secondary = observerRemover;
    }
    
    @Override
    public final void onStateChanged(final ConversationRef conversationRef, final LifecycleEvent lifecycleEvent) {
        switch (this.variant) {
            case 0: {
                final FullObserver fullObserver = (FullObserver)this.primary;
                switch (lifecycleEvent) {
                    case ON_CREATE: {
                        fullObserver.onCreate(conversationRef);
                        break;
                    }
                    case ON_START: {
                        fullObserver.onStart(conversationRef);
                        break;
                    }
                    case ON_RESUME: {
                        fullObserver.onResume(conversationRef);
                        break;
                    }
                    case ON_PAUSE: {
                        fullObserver.onPause(conversationRef);
                        break;
                    }
                    case ON_STOP: {
                        fullObserver.onStop(conversationRef);
                        break;
                    }
                    case ON_DESTROY: {
                        fullObserver.onDestroy(conversationRef);
                        break;
                    }
                    // ON_ANY is reported as an error and returns early, so the secondary observer
                    // never sees it.
                    case ON_ANY: {
                        ErrorReporter.report("ON_ANY must not been send by anybody");
                        return;
                    }
                    default: {
                        break;
                    }
                }
                // The secondary observer is called after the FullObserver callback, so its
                // reaction always comes second.
                final LifecycleObserver lifecycleObserver;
                if ((lifecycleObserver = (LifecycleObserver)this.secondary) != null) {
                    lifecycleObserver.onStateChanged(conversationRef, lifecycleEvent);
                }
                break;
            }
            case 1: {
                // Every event other than ON_START is ignored in this variant.
                if (lifecycleEvent == LifecycleEvent.ON_START) {
                    ((SceneMotionState)this.primary).register(this);
                    ((ObserverRemover)this.secondary).remove();
                    break;
                }
                break;
            }
            default: {
                final HashMap handlers = ((ClassInfo)this.secondary).handlers;
                // Handlers for the specific event run before the ON_ANY handlers. Both receive the
                // actual event, so the ON_ANY handlers can tell which event fired.
                ClassInfo.invokeEvents((List)handlers.get(lifecycleEvent), conversationRef, lifecycleEvent, this.primary);
                ClassInfo.invokeEvents((List)handlers.get(LifecycleEvent.ON_ANY), conversationRef, lifecycleEvent, this.primary);
                break;
            }
        }
    }
}

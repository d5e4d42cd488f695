/*
 * Routes a back press to the newest enabled callback in a deque, and runs a fallback Runnable when
 * none is enabled. On platform level 33 and up it also builds a platform OnBackInvokedCallback.
 * That callback is registered with backDispatcher or removed from it whenever
 * updateEnabledCallbacks sees the any-enabled state change. When activeCallback is set, it takes
 * priority over the deque search, and every dispatch or cancel clears it.
 */
package unnamed;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Iterator;
import java.util.ListIterator;

import kotlin.collections.ArrayDeque;

public final class BackPressedDispatcherHelper {
    public final ArrayDeque callbacks;
    public x24 activeCallback;
    public boolean enabled;
    public final Runnable fallbackAction;
    public OnBackInvokedDispatcher backDispatcher;
    public boolean registered;
    public OnBackInvokedCallback platformCallback;

    public BackPressedDispatcherHelper(Runnable fallbackAction) {
        this.fallbackAction = fallbackAction;
        this.callbacks = new ArrayDeque();
        int sdkInt = Build.VERSION.SDK_INT;
        // Below level 33 platformCallback stays null, so setPlatformCallbackRegistered returns
        // early there and nothing is ever registered.
        if(sdkInt >= 33){
            OnBackInvokedCallback callback;
            if(sdkInt >= 34){
                callback = AtomicUpdaterStrategy.createBackAnimationCallback(new BackCallbackAdapter(this, 0), new BackCallbackAdapter(this, 1), new BackCallbackFactory(this, 0), new BackCallbackFactory(this, 1));
            }else{
                BackCallbackFactory factory = new BackCallbackFactory(this, 2);
                callback = new BackCallbackWrapper(factory, 1);
            }
            this.platformCallback = callback;
        }
    }

    public final void addCallback(ComposeViewTag owner, x24 onBackPressedCallback) {
        // These getClass calls act as null checks: a null owner or callback throws
        // NullPointerException.
        owner.getClass();
        onBackPressedCallback.getClass();
        by2 lifecycle = owner.getLifecycle();
        // A destroyed owner gets nothing attached, and the callback object is left untouched.
        if(lifecycle.b() == LifecycleState.DESTROYED) return;

        LifecycleBackCallback lifecycleCallback = new LifecycleBackCallback(this, lifecycle, onBackPressedCallback);
        onBackPressedCallback.b.add(lifecycleCallback);
        updateEnabledCallbacks();

        // c receives a function reference to updateEnabledCallbacks, assigned only after the
        // recompute above has already run once.
        onBackPressedCallback.c = new ReceiverFunction(0,
                this, BackPressedDispatcherHelper.class, "updateEnabledCallbacks", "updateEnabledCallbacks()V", 0, 0);
    }

    public final void cancelBackCallback(){
        x24 active = activeCallback;
        if(active == null){
            ArrayDeque deque = callbacks;
            ListIterator iterator = deque.listIterator(deque.size());
            // newest enabled callback wins
            while(iterator.hasPrevious()){
                x24 candidate = (x24) iterator.previous();
                if(candidate.a){
                    active = candidate;
                    break;
                }
            }
        }
        // This is cleared before the chosen callback runs, so a dispatch started from inside it
        // begins a fresh search. For example, with the deque [A enabled, B disabled, C enabled]
        // and no active callback, the reverse scan meets C first, so C's a() runs.
        activeCallback = null;
        if(active != null) active.a();
    }

    public final void dispatchBackPress(){
        x24 active = activeCallback;
        if(active == null){
            ArrayDeque deque = callbacks;
            ListIterator iterator = deque.listIterator(deque.size());
            // newest enabled callback wins
            while(iterator.hasPrevious()){
                x24 candidate = (x24) iterator.previous();
                if(candidate.a){
                    active = candidate;
                    break;
                }
            }
        }
        activeCallback = null;
        // If there is no active callback and none is enabled, for example with an empty deque, the
        // fallback Runnable runs instead.
        if(active != null) active.b();
        else fallbackAction.run();
    }

    public final void setPlatformCallbackRegistered(boolean enable){
        OnBackInvokedDispatcher dispatcher = backDispatcher;
        OnBackInvokedCallback callback = platformCallback;
        // Nothing happens until backDispatcher has been assigned, because the constructor never
        // sets it.
        if(dispatcher == null || callback == null) return;

        // The registered flag turns repeated calls with the same value into no-ops, so this method
        // never registers or unregisters twice in a row.
        if(enable && !registered){
            BackInvokedRegistration.register(dispatcher, callback);
            registered = true;
        }else if(!enable && registered){
            BackInvokedRegistration.unregister(dispatcher, callback);
            registered = false;
        }
    }

    public final void updateEnabledCallbacks(){
        boolean wasEnable = enabled;
        boolean hasenabled = false;
        ArrayDeque deque = callbacks;
        if(deque == null || !deque.isEmpty()){
            Iterator hasmore = deque.iterator();
            while(hasmore.hasNext()){
                if(((x24)hasmore.next()).a){
                    hasenabled = true;
                    break;
                }
            }
        }
        enabled = hasenabled;
        // Registration changes only when the any-enabled result flips. For example, going from two
        // enabled callbacks to one leaves it alone.
        if(hasenabled != wasEnable && Build.VERSION.SDK_INT >= 33){
            setPlatformCallbackRegistered(hasenabled);
        }
    }
}

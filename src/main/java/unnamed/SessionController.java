/*
 * Wraps a framework MediaController built from the session token. When the token has no extra
 * binder yet, it asks the session for one with a custom command and a receiver that points weakly
 * back at this controller. registerPendingCallbacks drains pendingCallbacks into that binder once
 * it exists, wrapping each callback in a CallbackProxy kept in callbackMap.
 */
package unnamed;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.RemoteException;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class SessionController {
    public final SessionToken sessionHolder;

    public final MediaController controller;

    public final Object lock = new Object();

    public final ArrayList pendingCallbacks = new ArrayList();

    public final HashMap callbackMap = new HashMap();

    public SessionController(Context context, SessionToken token) {
        super();
        sessionHolder = token;
        Object tokenObject = sessionHolder.token;
        // Throws NullPointerException before the MediaController is built if the token has no
        // inner token.
        tokenObject.getClass();
        controller = new MediaController(context, ((MediaSession.Token) tokenObject));
        if (token.getExtraBinder() == null) {
            ExtraBinderReceiver receiver = new ExtraBinderReceiver(null);
            // The weak reference lets the reply receiver run without keeping this controller
            // reachable.
            receiver.controllerRef = new WeakReference<SessionController>(this);
            controller.sendCommand("android.support.v4.media.session.command.GET_EXTRA_BINDER", null, receiver);
        }
    }

    /**
     * Returns without touching the list while the extra binder is still absent, so queued
     * callbacks wait for a later call.
     */
    public final void registerPendingCallbacks() {
        SessionBinder binder = sessionHolder.getExtraBinder();
        if (binder == null) {
            return;
        }

        ArrayList list = pendingCallbacks;
        for (Object entry : list) {
            BedFilterOverlay callback = (BedFilterOverlay) entry;
            CallbackProxy proxy = new CallbackProxy(callback);
            // The proxy is recorded before registration is attempted, so an entry exists even when
            // registration fails.
            callbackMap.put(callback, proxy);
            callback.getClass();
            try {
                binder.registerCallbackListener(proxy);
                callback.dispatch(13, null, null);
            } catch (RemoteException e) {
                Log.e("MediaControllerCompat", "Dead object in registerCallback.", e);
                // After a RemoteException the loop stops, and the clear below empties the list in
                // either case.
                break;
            }
        }

        list.clear();
    }
}

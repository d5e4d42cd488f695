/*
 * Runs several unrelated message loops on one Handler type, with kind choosing the role and target
 * holding the object that role acts on. Kind 0 queues input buffers, parameters and end-of-stream
 * onto a CodecWrapper's MediaCodec. Kind 1 applies key and provisioning responses to a LoadTask,
 * and kind 2 matches session events to a SessionManager's tasks. Kind 3 decodes media browser
 * requests into runnables on the service handler, kind 4 delivers a caller to a SessionRegistry's
 * active session, and other kinds release a slot's remote session. For kind 3, sendMessageAtTime
 * stamps caller identity that handleMessage later reads.
 */
package unnamed;

import android.media.MediaCodec;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

public final class ServiceMessageHandler extends Handler {

    /**
     * Fixed at construction: the Looper and StateHolder2 constructor picks 5, the no-argument one
     * picks 3, and otherwise the caller chooses.
     */
    public final int kind;
    /**
     * Cast to a different class in each role, so it must match kind. The no-argument constructor
     * leaves it null, which kind 3 treats as a request to drop every pending message.
     */
    public Object target;

    public ServiceMessageHandler(Looper looper, StateHolder2 target) {
        super(looper);
        this.kind = 5;
        this.target = target;
    }

    public ServiceMessageHandler(Object target, Looper looper, int kind) {
        super(looper);
        this.kind = kind;
        this.target = target;
    }

    /**
     * Binds to the calling thread's Looper, as Handler's no-argument constructor does, so it must
     * be created on a thread that has one.
     */
    public ServiceMessageHandler() {
        super();
        this.kind = 3;
    }

    @Override
    public final void handleMessage(Message msg) {
        int kind = this.kind;
        // Codec role: what 1 queues a plain input buffer, 2 queues a secure one, 3 signals end of
        // stream, and 4 applies a parameter Bundle. Any other code is recorded as an
        // IllegalStateException carrying that code.
        if (kind == 0) {
            CodecWrapper wrapper = (CodecWrapper) this.target;
            int what = msg.what;
            // Set only for queue requests, so the request is recycled after the codec call even
            // when that call threw. The sender no longer owns the request once it is sent.
            DecryptRequest nullReq = null;
            if (what != 1) {
                if (what != 2) {
                    if (what != 3) {
                        if (what != 4) {
                            AtomicReference errorRef = wrapper.pendingError;
                            IllegalStateException stateException = new IllegalStateException(String.valueOf(what));
                            // Stores the error only if none is pending, so the first failure is
                            // kept and later ones are dropped; the same pattern guards every error
                            // path in this role.
                            while (!errorRef.compareAndSet(null, stateException)) {
                                if (errorRef.get() != null) {
                                    break;
                                }
                            }
                        } else {
                            Bundle bundle = (Bundle) msg.obj;
                            try {
                                MediaCodec mediaCodec = wrapper.codec;
                                mediaCodec.setParameters(bundle);
                            } catch (RuntimeException e) {
                                AtomicReference errorRef = wrapper.pendingError;
                                while (!errorRef.compareAndSet(null, e)) {
                                    if (errorRef.get() != null) {
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        wrapper.listener.signalEos();
                    }
                } else {
                    DecryptRequest decryptRequest = (DecryptRequest) msg.obj;
                    nullReq = decryptRequest;
                    int index = decryptRequest.index;
                    MediaCodec.CryptoInfo cryptoInfo = decryptRequest.cryptoInfo;
                    long presentationTimeUs = decryptRequest.presentationTimeUs;
                    int flags = decryptRequest.flags;
                    try {
                        // The secure queue call runs under the shared static CodecWrapper.LOCK,
                        // which the plain queue path does not take.
                        synchronized (CodecWrapper.LOCK) {
                            MediaCodec mediaCodec = wrapper.codec;
                            mediaCodec.queueSecureInputBuffer(index, 0, cryptoInfo, presentationTimeUs, flags);
                        }
                    } catch (RuntimeException e) {
                        AtomicReference errorRef = wrapper.pendingError;
                        while (!errorRef.compareAndSet(null, e)) {
                            if (errorRef.get() != null) {
                                break;
                            }
                        }
                    }
                }
            } else {
                DecryptRequest decryptRequest = (DecryptRequest) msg.obj;
                nullReq = decryptRequest;
                int index = decryptRequest.index;
                int size = decryptRequest.size;
                long presentationTimeUs = decryptRequest.presentationTimeUs;
                int flags = decryptRequest.flags;
                try {
                    MediaCodec mediaCodec = wrapper.codec;
                    // Input always starts at offset 0 of the buffer, with size bytes taken from
                    // the request.
                    mediaCodec.queueInputBuffer(index, 0, size, presentationTimeUs, flags);
                } catch (RuntimeException e) {
                    AtomicReference errorRef = wrapper.pendingError;
                    while (!errorRef.compareAndSet(null, e)) {
                        if (errorRef.get() != null) {
                            break;
                        }
                    }
                }
            }
            if (nullReq != null) {
                CodecWrapper.recycleRequest(nullReq);
            }
            return;
        }
        if (kind == 1) {
            // Key role: msg.obj pairs the request that produced a response with that response,
            // which is either a byte array or a thrown error.
            Pair pair = (Pair) msg.obj;
            Object first = pair.first;
            Object second = pair.second;
            int what = msg.what;
            if (what == 1) {
                LoadTask task = (LoadTask) this.target;
                MultiRoleHolder2 holder = task.pending;
                // Drops stale replies: the request must still be the pending one, and the task
                // must be in state 2 or active; otherwise nothing changes.
                if (first != task.pendingLicense || (task.state != 2 && !task.isActive())) return;
                task.pendingLicense = null;
                if (!(second instanceof Exception)) {
                    try {
                        task.mediaDrm.restoreKeys((byte[]) second);
                    } catch (Exception e) {
                        // A restore failure fails every waiting task in the holder and skips the
                        // retries below.
                        holder.failAll(e, true);
                        return;
                    }
                    holder.secondary = null;
                    // Copies the waiting set and clears it before iterating, so the retries walk a
                    // fixed snapshot and the shared set is left empty.
                    HashSet hashSet = (HashSet) holder.primary;
                    ImmutableCollection2 copyOf = ImmutableCollection2.copyOf(hashSet);
                    hashSet.clear();
                    SnapshotIterator listIterator = copyOf.listIterator(0);
                    while (listIterator.hasNext()) {
                        LoadTask waitingTask = (LoadTask) listIterator.next();
                        if (waitingTask.canRetry()) {
                            waitingTask.retry(true);
                        }
                    }
                    return;
                }
                // An error reply fails all waiting tasks, passing false where a restore failure
                // passes true.
                holder.failAll((Exception) second, false);
                return;
            }
            if (what == 2) {
                LoadTask task = (LoadTask) this.target;
                // A provisioning reply counts only while it matches pendingProvision and the task
                // is active. Clearing the field afterwards makes a duplicate reply fail that
                // match.
                if (first != task.pendingProvision || !task.isActive()) return;
                task.pendingProvision = null;
                // NoSuchMethodError is handled like an Exception, both when it arrives as a reply
                // and when provideKeyResponse below throws it.
                if ((second instanceof Exception) || (second instanceof NoSuchMethodError)) {
                    task.fail((Throwable) second, false);
                    return;
                }
                try {
                    byte[] response = (byte[]) second;
                    MediaDrmBridge mediaDrmBridge = task.mediaDrm;
                    byte[] keySetId = mediaDrmBridge.provideKeyResponse(task.sessionId, response);
                    // Replaces the offline key set id only when one is already held and the new id
                    // is non-empty; for example, a zero-length result keeps the old id.
                    if (task.offlineKeySetId != null && keySetId != null && keySetId.length != 0) {
                        task.offlineKeySetId = keySetId;
                    }
                    // State 4 is set before LoadEvent 25 is dispatched; kind 2 below retries only
                    // tasks in that state.
                    task.state = 4;
                    task.dispatch(new LoadEvent(25));
                } catch (Exception | NoSuchMethodError e) {
                    task.fail(e, true);
                }
            } else {
                // Codes other than 1 and 2 are ignored.
                return;
            }
        } else if (kind == 2) {
            // Session role: msg.obj is the session id, and a null id ends handling at once.
            byte[] sessionId = (byte[]) msg.obj;
            if (sessionId == null) return;
            ArrayList sessions = ((SessionManager) this.target).sessions;
            int size = sessions.size();
            // Every task up to the match has refreshState called, so a lookup also refreshes the
            // tasks it passes over; with no match nothing else happens.
            for (int i = 0; i < size; i++) {
                LoadTask task = (LoadTask) sessions.get(i);
                task.refreshState();
                if (Arrays.equals(task.sessionId, sessionId)) {
                    // The first matching task ends the scan, and it is retried only for code 2 and
                    // only when it is in state 4.
                    if (msg.what != 2 || task.state != 4) return;
                    int utilValue = Util.value;
                    task.retry(false);
                    return;
                }
            }
        } else if (kind == 3) {
            // Browser role: every request reads its fields from the message Bundle, which
            // sendMessageAtTime has already stamped with the caller's uid and pid.
            MediaServiceState mediaServiceState = (MediaServiceState) this.target;
            if (mediaServiceState != null) {
                BaseException2 connection = mediaServiceState.connection;
                Bundle data = msg.getData();
                int what = msg.what;
                if (what == 1) {
                    // Connect: the root hints are validated, then the claimed package must appear
                    // among the packages PackageManager reports for the uid before ConnectRunnable
                    // is scheduled.
                    Bundle rootHints = data.getBundle("data_root_hints");
                    BundleValidator.validate(rootHints);
                    String packageName = data.getString("data_package_name");
                    int pid = data.getInt("data_calling_pid");
                    int uid = data.getInt("data_calling_uid");
                    // The callbacks are built from the request's reply-to Messenger, the same way
                    // in every branch below.
                    BaseException2 callbacks = new BaseException2(msg.replyTo, 24);
                    MediaServiceState service = (MediaServiceState) connection.service;
                    if (packageName != null) {
                        String[] packages = service.getPackageManager().getPackagesForUid(uid);
                        if (packages != null) {
                            int length = packages.length;
                            for (int i = 0; i < length; i++) {
                                if (packages[i].equals(packageName)) {
                                    service.handler.runOnHandlerThread(
                                            new ConnectRunnable(pid, uid, connection, callbacks, rootHints, packageName));
                                    return;
                                }
                            }
                        }
                    }
                    // Reached when the package is null, the uid has no packages, or none of them
                    // equals the claimed name. For example, package x against uid packages [y, z]
                    // throws here on the handler thread.
                    throw new IllegalArgumentException("Package/uid mismatch: uid=" + uid + " package=" + packageName);
                }
                if (what != 2) {
                    if (what != 3) {
                        if (what != 4) {
                            if (what != 5) {
                                if (what != 6) {
                                    if (what != 7) {
                                        if (what != 8) {
                                            if (what != 9) {
                                                // Codes outside 1 to 9 are only logged, with the
                                                // client version taken from arg1.
                                                Log.w("MBServiceCompat", "Unhandled message: " + msg + "\n  Service version: 2\n  Client version: " + msg.arg1);
                                            }
                                            else {
                                                Bundle extras = data.getBundle("data_custom_action_extras");
                                                BundleValidator.validate(extras);
                                                String action = data.getString("data_custom_action");
                                                ResultReceiverCompat resultReceiver = (ResultReceiverCompat) data.getParcelable("data_result_receiver");
                                                BaseException2 callbacks = new BaseException2(msg.replyTo, 24);
                                                // A custom action runs only with a non-empty action
                                                // name and a result receiver; otherwise the request
                                                // is dropped without a reply.
                                                if (!TextUtils.isEmpty(action) && resultReceiver != null) {
                                                    ((MediaServiceState) connection.service).handler.runOnHandlerThread(
                                                            new ItemRunnable(connection, callbacks, action, extras, resultReceiver));
                                                }
                                            }
                                        }
                                        else {
                                            Bundle searchExtras = data.getBundle("data_search_extras");
                                            BundleValidator.validate(searchExtras);
                                            String query = data.getString("data_search_query");
                                            ResultReceiverCompat resultReceiver = (ResultReceiverCompat) data.getParcelable("data_result_receiver");
                                            BaseException2 callbacks = new BaseException2(msg.replyTo, 24);
                                            // A search likewise needs a non-empty query and a
                                            // receiver.
                                            if (!TextUtils.isEmpty(query) && resultReceiver != null) {
                                                ((MediaServiceState) connection.service).handler.runOnHandlerThread(
                                                        new SearchRunnable(connection, callbacks, query, searchExtras, resultReceiver));
                                            }
                                        }
                                    }
                                    else {
                                        // Code 7 schedules ServiceRootRunnable with 1, while code
                                        // 2 below uses 0.
                                        BaseException2 callbacks = new BaseException2(msg.replyTo, 24);
                                        ((MediaServiceState) connection.service).handler.runOnHandlerThread(
                                                new ServiceRootRunnable(connection, callbacks, 1));
                                    }
                                }
                                else {
                                    // Code 6 passes the root hints, package name and stamped uid
                                    // and pid straight to ReconnectRunnable.
                                    Bundle rootHints = data.getBundle("data_root_hints");
                                    BundleValidator.validate(rootHints);
                                    BaseException2 callbacks = new BaseException2(msg.replyTo, 24);
                                    String packageName = data.getString("data_package_name");
                                    int pid = data.getInt("data_calling_pid");
                                    int uid = data.getInt("data_calling_uid");
                                    ((MediaServiceState) connection.service).handler.runOnHandlerThread(
                                            new ReconnectRunnable(uid, pid, connection, callbacks, rootHints, packageName));
                                }
                            }
                            else {
                                String mediaId = data.getString("data_media_item_id");
                                ResultReceiverCompat resultReceiver = (ResultReceiverCompat) data.getParcelable("data_result_receiver");
                                BaseException2 callbacks = new BaseException2(msg.replyTo, 24);
                                // Code 5 needs a non-empty media id and a receiver, as the search
                                // branch does.
                                if (!TextUtils.isEmpty(mediaId) && resultReceiver != null) {
                                    ((MediaServiceState) connection.service).handler.runOnHandlerThread(
                                            new SearchRunnable(connection, callbacks, mediaId, resultReceiver));
                                }
                            }
                        }
                        else {
                            String mediaId = data.getString("data_media_item_id");
                            // Codes 3 and 4 carry a callback token binder alongside the media id;
                            // only code 3 also validates an options Bundle.
                            IBinder binder = data.getBinder("data_callback_token");
                            BaseException2 callbacks = new BaseException2(msg.replyTo, 24);
                            ((MediaServiceState) connection.service).handler.runOnHandlerThread(
                                    new ItemRemoveRunnable(1, connection, callbacks, mediaId, binder));
                        }
                    }
                    else {
                        Bundle options = data.getBundle("data_options");
                        BundleValidator.validate(options);
                        String mediaId = data.getString("data_media_item_id");
                        IBinder binder = data.getBinder("data_callback_token");
                        BaseException2 callbacks = new BaseException2(msg.replyTo, 24);
                        ((MediaServiceState) connection.service).handler.runOnHandlerThread(
                                new ItemRunnable(connection, callbacks, mediaId, binder, options));
                    }
                }
                else {
                    BaseException2 callbacks = new BaseException2(msg.replyTo, 24);
                    ((MediaServiceState) connection.service).handler.runOnHandlerThread(new ServiceRootRunnable(connection, callbacks, 0));
                }
            }
            else {
                // With no target set, any message clears every pending callback and message on
                // this handler instead of being processed.
                removeCallbacksAndMessages(null);
            }
        }
        else if (kind != 4) {
            // Release role: msg.obj is the slot, and the holder decides whether it still needs
            // processing.
            SlotTable slotTable = (SlotTable) msg.obj;
            StateHolder2 stateHolder = (StateHolder2) this.target;
            if (stateHolder.shouldProcess(slotTable)) {
                RemoteSession remoteSession = slotTable.session;
                // A slot that passes shouldProcess must hold a session. A RemoteException from
                // disconnect is swallowed, so release still runs.
                Assertions.checkNotNull(remoteSession);
                try {
                    remoteSession.disconnect();
                } catch (RemoteException ignored) {
                }
                stateHolder.release(slotTable);
            }
        } else {
            handleSessionMessage(msg);
        }
    }

    /**
     * Handles only code 1, and only while the registry still names itself as owner of the active
     * session and has a handler.
     */
    private final void handleSessionMessage(Message msg) {
        if (msg.what == 1) {
            SessionRegistry sessionRegistry = (SessionRegistry) this.target;
            SessionHandle activeSession;
            SessionRegistry owner;
            ServiceMessageHandler handler;
            // The session, owner and handler are read together under the registry lock and then
            // used outside it, so delivery does not run while the lock is held.
            synchronized (sessionRegistry.lock) {
                activeSession = (SessionHandle) sessionRegistry.currentSession.get();
                owner = (SessionRegistry) this.target;
                handler = owner.handler;
            }
            if (activeSession != null && owner == activeSession.owner() && handler != null) {
                // The caller is delivered, the session is detached through the handler read above,
                // and then null is delivered to the same session.
                activeSession.deliver((CallerInfo) msg.obj);
                ((SessionRegistry) this.target).detach(activeSession, handler);
                activeSession.deliver(null);
            }
        }
    }

    /**
     * Runs the task inline when already on this handler's looper thread, so it finishes before
     * returning; from any other thread it is posted and runs later in queue order.
     */
    public void runOnHandlerThread(Runnable runnable) {
        if (Thread.currentThread() == this.getLooper().getThread()) {
            runnable.run();
        } else {
            this.post(runnable);
        }
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // Only the browser role stamps messages. Handler's common send and post calls route
        // through this method on the sending thread, where Binder reports the caller of the
        // current transaction.
        if (this.kind == 3) {
            Bundle data = msg.getData();
            // The class loader is set before any read, so Parcelable values such as the result
            // receiver can be read back later.
            data.setClassLoader(AtomicUpdaterStrategy.class.getClassLoader());
            data.putInt("data_calling_uid", Binder.getCallingUid());
            int callingPid = Binder.getCallingPid();
            // A positive pid is written. Otherwise an existing value is kept, or -1 is written
            // when there is none; for example, pid 0 with no prior entry yields -1.
            if (callingPid > 0) {
                data.putInt("data_calling_pid", callingPid);
            } else if (!data.containsKey("data_calling_pid")) {
                data.putInt("data_calling_pid", -1);
            }
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }
}

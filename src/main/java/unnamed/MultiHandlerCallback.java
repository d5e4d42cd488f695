/*
 * One Handler.Callback class serving four different message consumers. id decides which consumer
 * handles every message and how target is cast. Id 0 passes the message to LayerManager, id 1
 * flushes pending listener flags of a ListenerRegistry, and id 2 asks a controller session to
 * flush its command queue. Any other id drives a ProcessingPipeline through start, enqueue, drain
 * and finish messages. Branches 1 and 2 always report the message as handled; the pipeline branch
 * returns false only for a message code it does not know.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import androidx.compose.ui.graphics.layer.LayerManager;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class MultiHandlerCallback implements Handler.Callback {

    public final int id;
    public final Object target;

    public MultiHandlerCallback(Object target, int i) {
        this.id = i;
        this.target = target;
    }

    @Override
    public final boolean handleMessage(Message message) {
        int id = this.id;
        // Used as the loop index for the pipeline's start message, and also as the false result
        // (0) for an unknown pipeline message code.
        int i = 0;
        switch (id) {
            case 0:
                return LayerManager.b((LayerManager) this.target, message);
            case 1:
                {
                    ListenerRegistry registry = (ListenerRegistry) this.target;
                    for (ListenerEntry entry : (CopyOnWriteArraySet<ListenerEntry>) registry.listeners) {
                        ListenerFlushCallback callback = registry.flushCallback;
                        // An entry is flushed only if it is not released and is marked dirty. Its
                        // builder is replaced and the flag cleared before the callback runs, so
                        // flags added during onFlush go into the next batch.
                        if (!entry.released && entry.needsFlush) {
                            FlagSnapshot flags = entry.flagsBuilder.build();
                            entry.flagsBuilder = new FlagsBuilder();
                            entry.needsFlush = false;
                            callback.onFlush(entry.listener, flags);
                        }
                        // Stop early if another flush is already queued
                        if (registry.handlerWrapper.handler.hasMessages(1)) {
                            break;
                        }
                    }
                    return true;
                }
            case 2:
                {
                    FlushCommandHandler flushHandler = (FlushCommandHandler) this.target;
                    // Only message code 1 triggers the flush, and other codes are consumed with no
                    // action. A RemoteException from the session is logged and swallowed, so it
                    // does not propagate out of the handler.
                    if (message.what == 1) {
                        try {
                            ControllerImplBase controller = (ControllerImplBase) flushHandler.controller;
                            controller.session.flushCommandQueue(controller.controllerStub);
                        } catch (RemoteException e) {
                            LogUtil.warn("MCImplBase", "Error in sending flushCommandQueue");
                        }
                    }
                    return true;
                }
            default:
                {
                    ProcessingPipeline pipeline = (ProcessingPipeline) this.target;
                    // Once released, only the finish message (4) is still handled
                    if (!pipeline.released || message.what == 4) {
                        try {
                            // Codes: 1 starts every component in list order, 2 queues the
                            // PendingItem in obj, 3 processes pending items, and 4 finishes with
                            // arg1 and the exception in obj.
                            int what = message.what;
                            if (what != 1) {
                                if (what != 2) {
                                    if (what != 3) {
                                        if (what != 4) {
                                            return i != 0;
                                        }
                                        pipeline.finish(message.arg1, (PipelineException) message.obj);
                                    } else {
                                        pipeline.processPending();
                                    }
                                } else {
                                    PendingItem item = (PendingItem) message.obj;
                                    pipeline.pendingItems.add(item);
                                    // Only an enqueue that finds drainScheduled false posts
                                    // message 3, so several items queued in a row share one drain
                                    // message.
                                    if (!pipeline.drainScheduled) {
                                        pipeline.handlerWrapper.sendEmptyMessage(3);
                                        pipeline.drainScheduled = true;
                                    }
                                }
                            } else {
                                ArrayList components = pipeline.components;
                                for (; i < components.size(); i++) {
                                    ((StartableComponent) components.get(i)).start();
                                }
                            }
                        } catch (PipelineException ex) {
                            // Any failure, including a RuntimeException wrapped by fromRuntime,
                            // ends the pipeline through finish with code 2.
                            pipeline.finish(2, ex);
                        } catch (RuntimeException e) {
                            pipeline.finish(2, PipelineException.fromRuntime(e));
                        }
                    }
                    return true;
                }
        }
    }
}

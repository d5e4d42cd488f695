/*
 * Defers one of two service calls on a captured XmppService: kind 0 creates the maintenance
 * worker, and any other kind acquires the heartbeat wake lease.
 */
package unnamed;

import biz.selvitia.app.service.XmppService;

import kotlin.jvm.functions.Function0;

public final class XmppServiceAction implements Function0 {
    public final int kind;
    public final XmppService service;

    public XmppServiceAction(XmppService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: return XmppService.createMaintenanceWorker(this.service);
            default: return XmppService.acquireHeartbeatWakeLease(this.service);
        }
    }
}

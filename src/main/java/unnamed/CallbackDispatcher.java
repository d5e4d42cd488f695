/*
 * Packs sixteen different one-argument callbacks into one Function1 class, picked by an integer
 * fixed at construction. invoke casts its single argument to the type the chosen target expects
 * and passes it to a static handler in the XMPP, media, roster, service or XO screen classes. It
 * returns that handler's result unchanged. Any kind outside 0 to 15 falls through to the contact
 * lookup at the end, so a new case needs an unused number that callers pass to the constructor.
 */
package unnamed;

import biz.selvitia.app.core.util.xmpp.XmppResourceFactory;
import biz.selvitia.app.core.util.xmpp.XoRecord;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.data.xmpp.handlers.XmppFlashHandler;
import biz.selvitia.app.data.xmpp.handlers.XmppMediaHandler;
import biz.selvitia.app.data.xmpp.handlers.XmppMucHandler;
import biz.selvitia.app.data.xmpp.handlers.XmppRosterHandler;
import biz.selvitia.app.features.roster.model.Contact;
import biz.selvitia.app.features.xo.XoPageViewModel;
import biz.selvitia.app.features.xo.XoRecordsScreenKt;
import biz.selvitia.app.features.xo.XoRoomManagementScreenKt;
import biz.selvitia.app.features.xo.XoRoomPanelKt;
import biz.selvitia.app.features.xo.XoShopScreenKt;
import biz.selvitia.app.service.XmppService;

import kotlin.jvm.functions.Function1;

public final class CallbackDispatcher implements Function1 {
    /**
     * Chooses the branch in invoke; it is final, so one instance always routes to the same
     * handler.
     */
    public final int kind;

    public CallbackDispatcher(int n) {
        this.kind = n;
    }

    @Override
    public final Object invoke(Object object) {
        // Each cast must match what the caller passes for this kind; a non-null argument of the
        // wrong type fails with ClassCastException when invoked, not when constructed.
        switch (this.kind) {
            case 0: {
                return XmppFlashHandler.decodeFlashByte((Byte)object);
            }
            case 1: {
                return XmppManager.onStringResult((String)object);
            }
            case 2: {
                return XmppMediaHandler.onUploadFailure((Throwable)object);
            }
            case 3: {
                return XmppMediaHandler.onDownloadFailure((Throwable)object);
            }
            case 4: {
                return XmppMucHandler.onRoomAddress((String)object);
            }
            case 5: {
                return XmppResourceFactory.decodeResourceByte((Byte)object);
            }
            case 6: {
                return XmppRosterHandler.onContactUpdate((Contact)object);
            }
            case 7: {
                return XmppRosterHandler.onRosterJid((String)object);
            }
            case 8: {
                return XmppService.logMaintenanceDeferred((Exception)object);
            }
            case 9: {
                return XoPageViewModel.onPageLoadError((Throwable)object);
            }
            case 10: {
                return XoPageViewModel.onPageActionError((Throwable)object);
            }
            case 11: {
                return XoRecordsScreenKt.onRecordClick((XoRecord)object);
            }
            case 12: {
                return XoRoomManagementScreenKt.onRoomRecordSelected((XoRecord)object);
            }
            case 13: {
                return XoRoomPanelKt.onRoomIdChanged((Long)object);
            }
            case 14: {
                return XoShopScreenKt.bigOrdinal((Integer)object);
            }
            case 15: {
                return XoShopScreenKt.updateContacts((Integer)object);
            }
        }
        // Reached for every kind other than 0 to 15, including negatives, so an unexpected kind is
        // treated as an XoRecord lookup instead of being rejected.
        return XoShopScreenKt.getContact((XoRecord)object);
    }
}

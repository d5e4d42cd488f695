/*
 * One Function2 class serving three call sites chosen by classId, each passing the stored target
 * plus both arguments on: 0 builds an audio route label, 1 reports transfer progress for an
 * XmppMediaHandler, and every other id renders an occupant name. Argument types differ per id, so
 * classId must match what the caller passes, otherwise the casts throw ClassCastException.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.util.xmpp.XoRecord;
import biz.selvitia.app.data.xmpp.handlers.XmppMediaHandler;
import biz.selvitia.app.features.audio.StageAudioRoute;
import biz.selvitia.app.features.audio.VoiceCallSurfaceKt;
import biz.selvitia.app.features.xo.XoRoomPanelKt;

import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda13 implements Function2 {
    public final int classId;

    public final Object target;

    public ScreenContentLambda13(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                return VoiceCallSurfaceKt.audioRouteLabelText((StageAudioRoute) this.target, (Composer) obj, (Integer) obj2);
            case 1:
                // This id alone takes two Long values instead of a Composer and change flags.
                return XmppMediaHandler.reportTransferProgress((XmppMediaHandler) this.target, (Long) obj, (Long) obj2);
            default:
                return XoRoomPanelKt.renderOccupantName((XoRecord) this.target, (Composer) obj, (Integer) obj2);
        }
    }
}

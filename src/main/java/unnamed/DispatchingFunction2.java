/*
 * Routes a two-argument call to one of thirty targets picked by kind. Cases 0 to 15 render
 * singleton composable content from a Composer and an int. Cases 16, 17, 19, 20 and 21 forward to
 * ConcurrentWeakMap and coroutine context helpers, and case 18 compares two PublicAccountEpoch
 * values. Cases 22 to 27 take two strings, and case 28 and the default save offer bundle state
 * through a SaverScope. Arguments arrive as Object and are cast inside each case, so a caller must
 * pair each kind with the argument types that case expects.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.saveable.SaverScope;

import biz.selvitia.app.features.admin.NativeAdminScreensKt;
import biz.selvitia.app.features.offers.BundleAudience;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.security.account.EncryptionSetupWorkflow;
import biz.selvitia.app.features.security.crypto.LocalDeviceIdentity;
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch;
import biz.selvitia.app.features.security.messages.DirectEncryptedChatTransport;
import biz.selvitia.app.features.security.peers.ConversationSecurityCode;
import biz.selvitia.app.features.xo.ComposableSingletons$XoAdminEditorScreenKt;
import biz.selvitia.app.features.xo.ComposableSingletons$XoPageComponentsKt;
import biz.selvitia.app.features.xo.ComposableSingletons$XoRoomManagementScreenKt;
import biz.selvitia.app.features.xo.ComposableSingletons$XoRoomPanelKt;
import biz.selvitia.app.features.xo.ComposableSingletons$XoShopScreenKt;

import java.util.List;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.debug.internal.ConcurrentWeakMap;

public final class DispatchingFunction2 implements Function2 {

    /**
     * Fixed at construction. Values 0 to 28 pick a named case; any other value, including a
     * negative one, falls to the audience saver.
     */
    public final int kind;

    /**
     * One instance per kind can be reused for every call of that kind, since the object holds no
     * other state.
     */
    public DispatchingFunction2(int kind) {
        this.kind = kind;
    }

    /**
     * Each case returns its target's result directly. A wrong argument type throws
     * ClassCastException before the target runs.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // The composable cases unbox the second argument, so it must be a non-null Integer
                // or a NullPointerException follows.
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return ComposableSingletons$XoAdminEditorScreenKt.removeLabelContent(composer, intValue);
            case 1:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return ComposableSingletons$XoAdminEditorScreenKt.reasonLabelContent(composer2, intValue2);
            case 2:
                Composer composer3 = (Composer) obj;
                int intValue3 = ((Integer) obj2).intValue();
                return ComposableSingletons$XoPageComponentsKt.pageComponentContentOne(composer3, intValue3);
            case 3:
                Composer composer4 = (Composer) obj;
                int intValue4 = ((Integer) obj2).intValue();
                return ComposableSingletons$XoPageComponentsKt.pageComponentContentTwo(composer4, intValue4);
            case 4:
                Composer composer5 = (Composer) obj;
                int intValue5 = ((Integer) obj2).intValue();
                return ComposableSingletons$XoRoomManagementScreenKt.roomManagementContentOne(composer5, intValue5);
            case 5:
                Composer composer6 = (Composer) obj;
                int intValue6 = ((Integer) obj2).intValue();
                return ComposableSingletons$XoRoomManagementScreenKt.roomManagementContentTwo(composer6, intValue6);
            case 6:
                Composer composer7 = (Composer) obj;
                int intValue7 = ((Integer) obj2).intValue();
                return ComposableSingletons$XoRoomManagementScreenKt.roomManagementContentThree(composer7, intValue7);
            case 7:
                Composer composer8 = (Composer) obj;
                int intValue8 = ((Integer) obj2).intValue();
                return ComposableSingletons$XoRoomPanelKt.roomPanelContentOne(composer8, intValue8);
            case 8:
                Composer composer9 = (Composer) obj;
                int intValue9 = ((Integer) obj2).intValue();
                return ComposableSingletons$XoRoomPanelKt.roomPanelContentTwo(composer9, intValue9);
            case 9:
                Composer composer10 = (Composer) obj;
                int intValue10 = ((Integer) obj2).intValue();
                return ComposableSingletons$XoRoomPanelKt.roomPanelContentThree(composer10, intValue10);
            case 10:
                Composer composer11 = (Composer) obj;
                int intValue11 = ((Integer) obj2).intValue();
                return ComposableSingletons$XoRoomPanelKt.roomPanelContentFour(composer11, intValue11);
            case 11:
                Composer composer12 = (Composer) obj;
                int intValue12 = ((Integer) obj2).intValue();
                return ComposableSingletons$XoRoomPanelKt.roomPanelContentFive(composer12, intValue12);
            case 12:
                Composer composer13 = (Composer) obj;
                int intValue13 = ((Integer) obj2).intValue();
                return ComposableSingletons$XoRoomPanelKt.roomPanelContentSix(composer13, intValue13);
            case 13:
                Composer composer14 = (Composer) obj;
                int intValue14 = ((Integer) obj2).intValue();
                return ComposableSingletons$XoRoomPanelKt.roomPanelContentSeven(composer14, intValue14);
            case 14:
                Composer composer15 = (Composer) obj;
                int intValue15 = ((Integer) obj2).intValue();
                return ComposableSingletons$XoRoomPanelKt.roomPanelContentEight(composer15, intValue15);
            case 15:
                Composer composer16 = (Composer) obj;
                int intValue16 = ((Integer) obj2).intValue();
                return ComposableSingletons$XoShopScreenKt.shopContent(composer16, intValue16);
            case 16:
                // Both ConcurrentWeakMap cases pass the raw arguments through without any cast.
                return ConcurrentWeakMap.a(obj, obj2);
            case 17:
                return ConcurrentWeakMap.b(obj, obj2);
            case 18:
                // The primitive int result is boxed because invoke must return an Object; a result
                // of -1, for example, comes back as Integer -1.
                return Integer.valueOf(ConversationSecurityCode.compareByOwner((PublicAccountEpoch) obj, (PublicAccountEpoch) obj2));
            case 19:
                // Cases 19 and 21 take a CoroutineContext and an Element. Case 20 differs by
                // taking a Boolean first.
                return CoroutineContext.DefaultImpls.a((CoroutineContext) obj, (CoroutineContext.Element) obj2);
            case 20:
                // A null first argument passes the cast to Boolean and reaches the callee as null.
                Boolean flag = (Boolean) obj;
                return CoroutineContextKt.c(flag, (CoroutineContext.Element) obj2);
            case 21:
                return CoroutineContextKt.b((CoroutineContext) obj, (CoroutineContext.Element) obj2);
            case 22:
                // Cases 22 to 27 all expect two Strings.
                return DirectEncryptedChatTransport.isNotProtected((String) obj, (String) obj2);
            case 23:
                // The second argument must be a LocalDeviceIdentity, not a String like the
                // neighbouring cases.
                return EncryptionSetupWorkflow.createPrepared((String) obj, (LocalDeviceIdentity) obj2);
            case 24:
                return NativeAdminScreensKt.adminActionOne((String) obj, (String) obj2);
            case 25:
                return NativeAdminScreensKt.adminActionTwo((String) obj, (String) obj2);
            case 26:
                return NativeAdminScreensKt.adminActionThree((String) obj, (String) obj2);
            case 27:
                return NativeAdminScreensKt.adminActionFour((String) obj, (String) obj2);
            case 28:
                // Case 28 and the default both need a SaverScope first. They differ in the second
                // argument, a List here and a BundleAudience below.
                return OfferBundleStudioScreenKt.saveComponentList((SaverScope) obj, (List) obj2);
            default:
                return OfferBundleStudioScreenKt.saveAudienceValue((SaverScope) obj, (BundleAudience) obj2);
        }
    }
}

package unnamed;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.MainActivity;
import biz.selvitia.app.data.local.AppSettings;
import biz.selvitia.app.features.gifts.GiftCatalogItem;
import biz.selvitia.app.features.gifts.GiftDraftEditorKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

import kotlinx.coroutines.CoroutineScope;

/**
 * Binds a Context and three untyped objects to a four-argument function whose id decides how the
 * objects are cast. With id 0 they become a gift catalog item, a callback and a mutable state for
 * applying a media template. Any other id treats them as an activity host, app settings and a
 * coroutine scope, and requires the context to be a MainActivity.
 */
public final class ContextBoundLambda implements Function4 {
    public final int id;
    public final Context context;
    public final Object first;
    public final Object second;
    public final Object third;

    public ContextBoundLambda(Context context, Object first, Object second, Object third, int id) {
        this.id = id;
        this.context = context;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object p1, Object p2, Object p3, Object p4) {
        int id = this.id;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        // A wrong object type from the constructor surfaces only here, as a ClassCastException on
        // the first invocation.
        switch (id) {
            case 0:
                GiftCatalogItem giftCatalogItem = (GiftCatalogItem) first;
                Function1 callback = (Function1) second;
                MutableState mutableState = (MutableState) third;
                // p2 is unboxed as a Long, so it must not be null; the other three arguments are
                // cast to String.
                return GiftDraftEditorKt.applyMediaTemplate(this.context, giftCatalogItem, callback, mutableState, (String) p1, ((Long) p2).longValue(), (String) p3, (String) p4);
            default:
                ActivityHost activityHost = (ActivityHost) first;
                // p4 is unboxed as an Integer; p1 to p3 are cast to Dispatchable,
                // RemoteParticipant and Composer.
                return MainActivity.mainScreenContent((MainActivity) this.context, activityHost, (AppSettings) second, (CoroutineScope) third, (Dispatchable) p1, (RemoteParticipant) p2, (Composer) p3, ((Integer) p4).intValue());
        }
    }
}

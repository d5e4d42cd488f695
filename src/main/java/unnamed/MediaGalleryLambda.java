/*
 * Captures a shared media entry, a callback and an index so a Compose function can be called again
 * with a composer and an integer. The call goes to the shared media item function for kind 0 or to
 * the media details function otherwise.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.roster.ContactMediaGalleryKt;
import biz.selvitia.app.features.roster.SharedMediaEntry;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class MediaGalleryLambda implements Function2 {
    public final int kind;
    public final SharedMediaEntry entry;
    public final Function0 callback;
    public final int index;

    // 0 = shared media recompose, 1 = media details recompose.

    public MediaGalleryLambda(SharedMediaEntry sharedMediaEntry, Function0 function0, int n, int n2) {
        this.kind = n2;
        this.entry = sharedMediaEntry;
        this.callback = function0;
        this.index = n;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        switch (this.kind) {
            case 0: {
                return ContactMediaGalleryKt.recomposeSharedMediaItem(this.entry, this.callback, this.index, (Composer)object, (Integer)object2);
            }
        }
        // Any kind except 0 takes this branch.
        return ContactMediaGalleryKt.recomposeMediaDetails(this.entry, this.callback, this.index, (Composer)object, (Integer)object2);
    }
}

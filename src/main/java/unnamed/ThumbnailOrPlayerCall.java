/*
 * Wraps two mutable states and an int counter state in a no-argument callback used by two screens.
 * invoke() passes the three states to GalleryThumbnailKt.retryLoad when kind is 0 and to
 * ProfileEntrancePlayerKt.startPlayback for any other kind, returning that call's result.
 */
package unnamed;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.profile.components.ProfileEntrancePlayerKt;
import biz.selvitia.app.features.roster.GalleryThumbnailKt;

import kotlin.jvm.functions.Function0;

public final class ThumbnailOrPlayerCall implements Function0 {
    // Selects which call invoke() makes.
    public final int kind;
    public final MutableState firstState;
    public final MutableIntState counterState;
    public final MutableState secondState;

    public ThumbnailOrPlayerCall(MutableState firstState, MutableIntState counterState, MutableState secondState, int kind) {
        this.kind = kind;
        this.firstState = firstState;
        this.counterState = counterState;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        MutableIntState counterState = this.counterState;
        MutableState secondState = this.secondState;
        MutableState firstState = this.firstState;
        switch (kind) {
            case 0:
                return GalleryThumbnailKt.retryLoad(firstState, counterState, secondState);
            // Every kind other than 0, including unexpected values, goes to startPlayback.
            default:
                return ProfileEntrancePlayerKt.startPlayback(firstState, counterState, secondState);
        }
    }
}

/*
 * One-argument callback that passes its argument, together with a stored target and an enabled
 * flag, to one of three functions chosen by variant. Variant 0 builds a shared media entry from a
 * ChatMessage. Variant 1 configures NavOptionsBuilder options for a back-stack entry. Any other
 * variant sets up a disposable effect over an AtomicReference. Each branch casts target, so
 * target's type must match the variant.
 */
package unnamed;

import androidx.compose.runtime.DisposableEffectScope;

import biz.selvitia.app.core.util.media.MessageMediaExtractor;
import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.roster.GalleryModelsKt;
import biz.selvitia.app.features.security.ui.VerifiedEncryptedAudioKt;
import biz.selvitia.app.service.notification.InAppNoticeNavigationKt;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function1;

public final class ForwardingFunction implements Function1
{
    public final int variant;
    public final boolean enabled;
    public final Object target;
    
    /**
     * Convenience constructor that always selects variant 1, with target set to the back-stack
     * entry.
     */
    public ForwardingFunction(final NavBackStackEntry navBackStackEntry, final boolean enabled) {
        this.variant = 1;
        this.enabled = enabled;
        this.target = navBackStackEntry;
    }
    
    public ForwardingFunction(final Object target, final boolean enabled, final int variant) {
        this.variant = variant;
        this.target = target;
        this.enabled = enabled;
    }
    
    @Override
    public final Object invoke(final Object o) {
        switch (this.variant) {
            default: {
                // This branch handles every variant except 0 and 1, so the argument must then be a
                // DisposableEffectScope.
                final DisposableEffectScope disposableEffectScope = (DisposableEffectScope)o;
                return VerifiedEncryptedAudioKt.leaseDisposeEffect((AtomicReference)this.target, this.enabled, disposableEffectScope);
            }
            case 1: {
                return InAppNoticeNavigationKt.configureNavOptions(this.enabled, (NavBackStackEntry)this.target, (NavOptionsBuilder)o);
            }
            case 0: {
                return GalleryModelsKt.createSharedMediaEntry((ChatMessage)this.target, this.enabled, (MessageMediaExtractor.MediaItem)o);
            }
        }
    }
}

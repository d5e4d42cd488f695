/*
 * Bundles the arguments for one of two composable calls into a single Function2, so the call can
 * be made later with a Composer and an Integer. Each constructor fixes variant and fills the
 * shared slots. invoke then switches on variant, casts each slot back to the type that constructor
 * stored, and forwards the call with flags, mask, the Composer and the unboxed integer.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.ui.components.ChatMessageFormat;
import biz.selvitia.app.features.catalog.ServiceCatalogSource;
import biz.selvitia.app.features.chat.components.ChatInputKt;
import biz.selvitia.app.features.offers.BundleCheckoutSession;
import biz.selvitia.app.features.offers.BundleOffersScreenKt;
import biz.selvitia.app.features.scenes.SceneSource;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeInputLambda implements Function2 {
    /**
     * Chooses the target in invoke: 0 selects the offers content and any other value selects the
     * message-format content. It is set by whichever constructor ran.
     */
    public final int variant;
    /**
     * The slots from here on hold different types depending on variant, so a slot only has meaning
     * together with variant.
     */
    public final Object first;
    public final Object second;
    public final String text;
    public final Function firstCallback;
    public final Object third;
    public final Function secondCallback;
    public final Object fourth;
    public final Function thirdCallback;
    public final Object fifth;
    /**
     * flags and mask are passed through unchanged as the two trailing int arguments of the target
     * call.
     */
    public final int flags;
    public final int mask;

    /**
     * Variant 1: here fifth holds a String, while third and fourth hold the direction and speed
     * values.
     */
    public ComposeInputLambda(ChatMessageFormat.Component first, Function1 second, String text, Function1 firstCallback, ChatMessageFormat.Direction third, Function1 secondCallback, ChatMessageFormat.Speed fourth, Function1 thirdCallback, String fifth, int flags, int mask) {
        this.variant = 1;
        this.first = first;
        this.second = second;
        this.text = text;
        this.firstCallback = firstCallback;
        this.third = third;
        this.secondCallback = secondCallback;
        this.fourth = fourth;
        this.thirdCallback = thirdCallback;
        this.fifth = fifth;
        this.flags = flags;
        this.mask = mask;
    }

    /**
     * Variant 0: here fifth holds the SceneSource and third and fourth hold Function0 values,
     * which is the slot order invoke reads back when it builds the renderOffersContent call.
     */
    public ComposeInputLambda(BundleCheckoutSession first, ServiceCatalogSource second, String text, Function0 firstCallback, SceneSource fifth, Function0 third, Function0 secondCallback, Function0 fourth, Function0 thirdCallback, int flags, int mask) {
        this.variant = 0;
        this.first = first;
        this.second = second;
        this.text = text;
        this.firstCallback = firstCallback;
        this.fifth = fifth;
        this.third = third;
        this.secondCallback = secondCallback;
        this.fourth = fourth;
        this.thirdCallback = thirdCallback;
        this.flags = flags;
        this.mask = mask;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // obj2 must be an Integer; a null or any other type throws here, before any call is made.
        int intValue = ((Integer) obj2).intValue();
        switch (this.variant) {
            case 0:
                return BundleOffersScreenKt.renderOffersContent((BundleCheckoutSession) this.first, (ServiceCatalogSource) this.second, this.text, (Function0) this.firstCallback, (SceneSource) this.fifth, (Function0) this.third, (Function0) this.secondCallback, (Function0) this.fourth, (Function0) this.thirdCallback, this.flags, this.mask, (Composer) obj, intValue);
            // Every variant other than 0 ends up here, so these casts assume the slots were filled
            // by the variant 1 constructor.
            default:
                return ChatInputKt.messageFormatContent((ChatMessageFormat.Component) this.first, (Function1) this.second, this.text, (Function1) this.firstCallback, (ChatMessageFormat.Direction) this.third, (Function1) this.secondCallback, (ChatMessageFormat.Speed) this.fourth, (Function1) this.thirdCallback, (String) this.fifth, this.flags, this.mask, (Composer) obj, intValue);
        }
    }
}

/*
 * Adapts a Smack StanzaCollector to a no-argument Kotlin function: invoke passes the stored
 * collector to one of two awaitResponse helpers, chosen by id.
 */
package biz.selvitia.app.features.offers;

import kotlin.jvm.functions.Function0;

import org.jivesoftware.smack.StanzaCollector;

public final class OfferRequestFunction implements Function0 {
    public final int id;
    public final StanzaCollector collector;

    public OfferRequestFunction(StanzaCollector collector, int id) {
        this.id = id;
        this.collector = collector;
    }

    @Override
    public final Object invoke() {
        // id selects which session's request callback this instance stands for
        switch (this.id) {
            case 0: {
                return BundleCheckoutSession$request$2.awaitResponse(this.collector);
            }
            // Every id other than 0 goes to the OfferDraftSession helper.
            default: {
                return OfferDraftSession$request$2.awaitResponse(this.collector);
            }
        }
    }
}

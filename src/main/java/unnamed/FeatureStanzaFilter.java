/*
 * Decides whether a stanza on the captured connection belongs to the games, privacy or call
 * feature, chosen by type, and exposes that check as a Smack StanzaFilter and as a predicate.
 * accept and both test overloads dispatch on type identically, so they give the same answer for
 * the same stanza.
 */
package unnamed;

import biz.selvitia.app.features.audio.VoiceCallController;
import biz.selvitia.app.features.featurepolicy.PrivacyFeaturesKt;
import biz.selvitia.app.features.games.GamesWorkspaceKt;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.util.Predicate;

public final class FeatureStanzaFilter implements StanzaFilter {
    // Selects which feature check the filter delegates to.
    public final int type;
    public final AbstractXMPPConnection connection;

    /**
     * 0 selects the games check, 1 the privacy check, and any other value the call check.
     */
    public FeatureStanzaFilter(AbstractXMPPConnection abstractXMPPConnection, int i) {
        this.type = i;
        this.connection = abstractXMPPConnection;
    }

    public final boolean accept(Stanza stanza) {
        switch (this.type) {
            case 0:
                return GamesWorkspaceKt.isGameStanza(this.connection, stanza);
            case 1:
                return PrivacyFeaturesKt.isPrivacyStanza(this.connection, stanza);
            default:
                return VoiceCallController.isCallStanza(this.connection, stanza);
        }
    }

    /**
     * Each branch builds the same ClassFilterPredicate from this filter and the class, so the type
     * makes no difference here.
     */
    public final Predicate asPredicate(Class cls) {
        switch (this.type) {
            case 0:
                return new ClassFilterPredicate(23, this, cls);
            case 1:
                return new ClassFilterPredicate(23, this, cls);
            default:
                return new ClassFilterPredicate(23, this, cls);
        }
    }

    /**
     * Casts the object to Stanza first, so a non-Stanza argument throws ClassCastException.
     */
    public final boolean test(Object obj) {
        switch (this.type) {
            case 0:
                Stanza stanza = (Stanza) obj;
                return GamesWorkspaceKt.isGameStanza(this.connection, stanza);
            case 1:
                Stanza stanza2 = (Stanza) obj;
                return PrivacyFeaturesKt.isPrivacyStanza(this.connection, stanza2);
            default:
                Stanza stanza3 = (Stanza) obj;
                return VoiceCallController.isCallStanza(this.connection, stanza3);
        }
    }

    public final boolean test(Stanza stanza) {
        switch (this.type) {
            case 0:
                return GamesWorkspaceKt.isGameStanza(this.connection, stanza);
            case 1:
                return PrivacyFeaturesKt.isPrivacyStanza(this.connection, stanza);
            default:
                return VoiceCallController.isCallStanza(this.connection, stanza);
        }
    }
}

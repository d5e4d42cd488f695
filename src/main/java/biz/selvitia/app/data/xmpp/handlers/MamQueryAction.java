/*
 * Function0 that runs one of two XmppChatHandler archive-query callbacks, each given the
 * MamManager and MamQueryArgs builder captured at construction.
 */
package biz.selvitia.app.data.xmpp.handlers;

import kotlin.jvm.functions.Function0;

import org.jivesoftware.smackx.mam.MamManager;

public final class MamQueryAction implements Function0 {
    // Selects which archive query to run.
    public final int kind;
    public final MamManager.MamQueryArgs.Builder builder;
    public final MamManager manager;

    @Override
    public final Object invoke() {
        // Kind 0 selects the fetchMamHistory callback and any other value selects the
        // restoreArchive one, so only 0 is distinguished.
        switch (this.kind) {
            case 0:
                return XmppChatHandler.fetchMamHistory$lambda$16$lambda$5$lambda$3(this.manager, this.builder);
            default:
                return XmppChatHandler.restoreArchive$lambda$10$lambda$4$lambda$2(this.manager, this.builder);
        }
    }

    public MamQueryAction(MamManager manager, MamManager.MamQueryArgs.Builder builder, int i) {
        this.kind = i;
        this.manager = manager;
        this.builder = builder;
    }
}

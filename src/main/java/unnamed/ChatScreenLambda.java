/*
 * Packs the arguments of one of three Compose screen calls into a single two-argument function
 * object, so the call can be run later with a Composer and change flags. Each constructor stores
 * its arguments in shared generic fields and fixes caseIndex. invoke switches on that index and
 * casts the fields back to the types its target call expects. A field therefore means different
 * things in each case, and its meaning comes from the constructor that set that case.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.MucPrivateChatScreenKt;
import biz.selvitia.app.features.wallet.AgencyHistoryScreenKt;
import biz.selvitia.app.features.wallet.AgencyHistoryState;
import biz.selvitia.app.features.xo.XoPageViewModel;
import biz.selvitia.app.features.xo.XoRecordsScreenKt;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ChatScreenLambda implements Function2 {
    /**
     * Set only by the constructors: 0 for agency history, 1 for the private chat, 2 for records.
     */
    public final int caseIndex;
    public final Object state;
    public final Function0 onBack;
    public final Function0 onRefresh;
    /**
     * The query string in cases 0 and 2, but the Long room id in case 1.
     */
    public final Object key;
    /**
     * The status string in cases 0 and 2, and the Function2 onJoinRoom callback in case 1.
     */
    public final Object text;
    public final Function onAction;
    public final Function onLoad;
    public final Function0 onSelect;
    public final int count;
    public final int limit;

    /**
     * Parameter order differs from field order: onStatusChange goes into onSelect, onLoadMore into
     * onLoad and onSelectEntry into onAction. This matches the order in which case 0 reads them
     * back.
     */
    public ChatScreenLambda(AgencyHistoryState state, String query, String status, Function0 onBack, Function0 onRefresh, Function0 onStatusChange, Function0 onLoadMore, Function1 onSelectEntry, int count, int limit) {
        this.caseIndex = 0;
        this.state = state;
        this.key = query;
        this.text = status;
        this.onBack = onBack;
        this.onRefresh = onRefresh;
        this.onSelect = onStatusChange;
        this.onLoad = onLoadMore;
        this.onAction = onSelectEntry;
        this.count = count;
        this.limit = limit;
    }

    public ChatScreenLambda(ChatViewModel viewModel, Function0 onBack, Function0 onRefresh, Long roomId, Function2 onJoinRoom, Function1 onSendMessage, Function1 onClearChat, Function0 onOpenSettings, int count, int limit) {
        this.caseIndex = 1;
        this.state = viewModel;
        this.onBack = onBack;
        this.onRefresh = onRefresh;
        this.key = roomId;
        this.text = onJoinRoom;
        this.onAction = onSendMessage;
        this.onLoad = onClearChat;
        this.onSelect = onOpenSettings;
        this.count = count;
        this.limit = limit;
    }

    public ChatScreenLambda(String query, String status, Function0 onBack, Function0 onRefresh, Function0 onStatusChange, XoPageViewModel viewModel, Function0 onLoadMore, Function0 onAction, int count, int limit) {
        this.caseIndex = 2;
        this.key = query;
        this.text = status;
        this.onBack = onBack;
        this.onRefresh = onRefresh;
        this.onSelect = onStatusChange;
        this.state = viewModel;
        this.onLoad = onLoadMore;
        this.onAction = onAction;
        this.count = count;
        this.limit = limit;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // The default branch serves index 2; a field holding the wrong type for its case fails
        // here with ClassCastException.
        switch (this.caseIndex) {
            case 0:
                return AgencyHistoryScreenKt.recomposeHistoryContent((AgencyHistoryState) this.state, (String) this.key, (String) this.text, this.onBack, this.onRefresh, this.onSelect, (Function0) this.onLoad, (Function1) this.onAction, this.count, this.limit, (Composer) composerArg, (Integer) changedArg);
            case 1:
                return MucPrivateChatScreenKt.recomposePrivateChat((ChatViewModel) this.state, this.onBack, this.onRefresh, (Long) this.key, (Function2) this.text, (Function1) this.onAction, (Function1) this.onLoad, this.onSelect, this.count, this.limit, (Composer) composerArg, (Integer) changedArg);
            default:
                return XoRecordsScreenKt.recordsScreen((String) this.key, (String) this.text, this.onBack, this.onRefresh, this.onSelect, (XoPageViewModel) this.state, (Function0) this.onLoad, (Function0) this.onAction, this.count, this.limit, (Composer) composerArg, (Integer) changedArg);
        }
    }
}

/*
 * Bundles one set of MainActivity captures into a Function4: a navigator, a State, a flag and the
 * activity. Compose calls it with an ActionBarState receiver, a NavigationEntry, a Composer and a
 * boxed change mask. The kind selects which of thirty static MainActivity composables receives the
 * call, and every branch forwards the same eight values in the same order. The four-argument
 * constructor always builds the kind 23 variant, while the five-argument one lets the caller pick
 * any kind.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

import biz.selvitia.app.MainActivity;

import kotlin.jvm.functions.Function4;

public final class MainActivityLambda implements Function4 {
    public final MainActivity activity;
    public final AppNavigator host;
    /**
     * Passed as the State object rather than its current value, so reading it is left to the
     * target.
     */
    public final State state;
    /**
     * Forwarded unchanged as the third argument; no branch here tests it.
     */
    public final boolean flag;
    /**
     * Each value from 0 to 28 selects its own target; any other value, including negatives and
     * anything above 28, goes to the default branch.
     */
    public final int kind;

    /**
     * Fixed to kind 23, which routes to forwardAppBarContent; unlike the other constructor, the
     * activity comes last in the parameter list here.
     */
    public MainActivityLambda(AppNavigator host, State state, boolean flag, MainActivity activity) {
        this.kind = 23;
        this.host = host;
        this.state = state;
        this.flag = flag;
        this.activity = activity;
    }

    /**
     * The kind is stored as given and never range-checked; out-of-range values resolve to
     * composeDestinationContent rather than failing.
     */
    public MainActivityLambda(MainActivity activity, AppNavigator host, State state, boolean flag, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.host = host;
        this.state = state;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object scopeArg, Object entryArg, Object composerArg, Object changedArg) {
        // Every branch unpacks the arguments identically: the receiver is cast to ActionBarState,
        // the entry to NavigationEntry, and changedArg is unboxed to the int change mask. A caller
        // passing another type gets a ClassCastException before any MainActivity code runs.
        switch(this.kind) {
            case 0: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                // Targets receive host, state, flag and activity in that order, which is neither
                // the field order nor the constructor order; any new branch must keep it.
                return MainActivity.composeActivityContent(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 1: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.renderMediaTile(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 2: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.invokeActivityGroupSection(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 3: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.renderInviteButton(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 4: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.renderRaiseHand(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 5: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.renderEventBanner(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 6: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.renderConversationPane(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 7: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.renderMenuPanel(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 8: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.invokeActivityTabSection(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 9: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.renderSpeakerList(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 10: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.renderPermissionPanel(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 11: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.renderSettingsEntry(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 12: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.renderAdminMenu(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 13: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.forwardDrawerContent(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 14: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.renderVoiceControls(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 15: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.renderNavigationScreen(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 16: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.invokeActivityCardSection(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 17: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.renderDestinationBody(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 18: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.composeRouteScreen(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 19: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.invokeActivityLayoutWithSettings(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 20: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.invokeActivityPanelSection(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 21: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.invokeActivityMenuSection(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 22: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.invokeActivityRowSection(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            // This is the only kind the four-argument constructor can produce, so instances built
            // that way always land here.
            case 23: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.forwardAppBarContent(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 24: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.invokeActivityHeaderSection(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 25: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.renderDialogBody(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 26: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.invokeActivityBannerSection(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 27: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.invokeActivityFooterSection(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            case 28: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.composeSettingsRow(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
            // Catches every kind outside 0 to 28, so a new kind added without its own case would
            // render composeDestinationContent instead.
            default: {
                ActionBarState scope = (ActionBarState)scopeArg;
                NavigationEntry entry = (NavigationEntry)entryArg;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return MainActivity.composeDestinationContent(this.host, this.state, this.flag, this.activity, scope, entry, composer, changed);
            }
        }
    }
}

/*
 * Turns a one-argument callback into a call to one of thirty functions. Each target receives the
 * stored MutableState, then the argument. The kind fixed at construction picks the target on every
 * invoke, so one instance always calls the same function, and its result is returned unchanged.
 * Every target except kind 3's gets the argument cast to String; kind 3 gets it unboxed from
 * Boolean.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.admin.RoomInvitesAdminScreenKt;
import biz.selvitia.app.features.admin.RoomOffersAdminScreenKt;
import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;
import biz.selvitia.app.features.roomactivity.RoomPollEditorKt;
import biz.selvitia.app.features.roomactivity.RoomQuizDialogsKt;
import biz.selvitia.app.features.roomsupport.RoomSupportAdminSectionScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;

import kotlin.jvm.functions.Function1;

public final class AdminScreenDispatcher implements Function1 {

    // Selects which state update is applied.
    public final int kind;

    /**
     * Passed as the first argument to whichever target kind selects; the same object goes with
     * every call, so all updates from one instance reach one state holder.
     */
    public final MutableState state;

    /**
     * Nothing checks the range of kind here; a value outside 0 to 28 is accepted and later falls
     * to the default branch.
     */
    public AdminScreenDispatcher(int i, MutableState mutableState) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object p0) {
        // The argument is cast only inside the chosen branch, so an argument of the wrong type
        // throws ClassCastException when invoke runs, not when the object is built.
        switch (this.kind) {
            case 0:
                return RoomInvitesAdminScreenKt.limitedNumericSelectionScreen$lambda$34$lambda$33(this.state, (String) p0);
            case 1:
                return RoomInvitesAdminScreenKt.limitedNumericSelectionScreen$lambda$38$lambda$37(this.state, (String) p0);
            case 2:
                return RoomInvitesAdminScreenKt.limitedNumericSelectionScreen$lambda$42$lambda$41(this.state, (String) p0);
            // This is the only branch that takes a Boolean. booleanValue() unboxes it, so a null
            // argument throws NullPointerException here; the other branches pass a null String on
            // as null.
            case 3:
                return RoomOffersAdminScreenKt.offerEditorFormSections$lambda$19$lambda$1(this.state, ((Boolean) p0).booleanValue());
            // Kinds 4 through 12 all go to offer editor form functions; kind 12's target is nested
            // under kind 11's target name.
            case 4:
                return RoomOffersAdminScreenKt.offerEditorFormSections$lambda$19$lambda$3(this.state, (String) p0);
            case 5:
                return RoomOffersAdminScreenKt.offerEditorFormSections$lambda$19$lambda$5(this.state, (String) p0);
            case 6:
                return RoomOffersAdminScreenKt.offerEditorFormSections$lambda$19$lambda$7(this.state, (String) p0);
            case 7:
                return RoomOffersAdminScreenKt.offerEditorFormSections$lambda$19$lambda$9(this.state, (String) p0);
            case 8:
                return RoomOffersAdminScreenKt.offerEditorFormSections$lambda$19$lambda$11(this.state, (String) p0);
            case 9:
                return RoomOffersAdminScreenKt.offerEditorFormSections$lambda$19$lambda$13(this.state, (String) p0);
            case 10:
                return RoomOffersAdminScreenKt.offerEditorFormSections$lambda$19$lambda$15(this.state, (String) p0);
            case 11:
                return RoomOffersAdminScreenKt.offerEditorFormSections$lambda$19$lambda$17(this.state, (String) p0);
            case 12:
                return RoomOffersAdminScreenKt.offerEditorFormSections$lambda$19$lambda$17$lambda$16(this.state, (String) p0);
            case 13:
                return RoomPollEditorKt.addQuestionSection$lambda$10(this.state, (String) p0);
            case 14:
                return RoomPollEditorKt.optionsWithVotes$lambda$17$lambda$11(this.state, (String) p0);
            case 15:
                return RoomPollEditorKt.optionsWithVotes$lambda$23$lambda$18(this.state, (String) p0);
            case 16:
                return RoomPollEditorKt.optionsWithVotes$lambda$29$lambda$25(this.state, (String) p0);
            case 17:
                return RoomQuizDialogsKt.CreateQuizScreen$lambda$27$lambda$26(this.state, (String) p0);
            // Kinds 18, 20 and 21 target functions under kickUserDialog while 19 targets
            // roomRestrictionsPanel, so the kind numbers do not follow the grouping of the target
            // names.
            case 18:
                return RoomRestrictionsScreensKt.kickUserDialog$lambda$17$lambda$16(this.state, (String) p0);
            case 19:
                return RoomRestrictionsScreensKt.roomRestrictionsPanel$lambda$88$lambda$87(this.state, (String) p0);
            case 20:
                return RoomRestrictionsScreensKt.kickUserDialog$lambda$10$lambda$9(this.state, (String) p0);
            case 21:
                return RoomRestrictionsScreensKt.kickUserDialog$lambda$3$lambda$2(this.state, (String) p0);
            // Kinds 22 to 28 target the support admin section. Kind 27 reaches
            // escalationResolveSection$lambda$40$lambda$19$lambda$18, whose name sorts before kind
            // 22's target. Each kind must therefore match the value its creator passed, not any
            // order of names.
            case 22:
                return RoomSupportAdminSectionScreenKt.escalationResolveSection$lambda$40$lambda$21$lambda$20(this.state, (String) p0);
            case 23:
                return RoomSupportAdminSectionScreenKt.escalationResolveSection$lambda$40$lambda$25$lambda$24(this.state, (String) p0);
            case 24:
                return RoomSupportAdminSectionScreenKt.escalationResolveSection$lambda$40$lambda$29$lambda$28(this.state, (String) p0);
            case 25:
                return RoomSupportAdminSectionScreenKt.escalationResolveSection$lambda$40$lambda$33$lambda$32(this.state, (String) p0);
            case 26:
                return RoomSupportAdminSectionScreenKt.selectedCaseActionPanel$lambda$47$lambda$42(this.state, (String) p0);
            case 27:
                return RoomSupportAdminSectionScreenKt.escalationResolveSection$lambda$40$lambda$19$lambda$18(this.state, (String) p0);
            case 28:
                return RoomSupportAdminSectionScreenKt.escalationResolveSection$lambda$40$lambda$37$lambda$36(this.state, (String) p0);
            // Catches every kind not listed above, for example 29 or -1, so
            // earningsPanel$lambda$21 also receives any out-of-range kind.
            default:
                return RoomSupportScreensKt.earningsPanel$lambda$21(this.state, (String) p0);
        }
    }
}

/*
 * Holds a text and a click callback and, when invoked with a Composer and an Integer, passes all
 * four to one of eight header or row functions picked by caseId. The two constructors differ only
 * in parameter order, so a caller may pass text and callback either way round and get an
 * equivalent object.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.admin.SuggestedRoomsHistoryScreenKt;
import biz.selvitia.app.features.cardgames.CardGamePlayGuideKt;
import biz.selvitia.app.features.chat.RoomDirectoryScreenKt;
import biz.selvitia.app.features.chat.ignore.RoomIgnoreControlsKt;
import biz.selvitia.app.features.roomsupport.RoomSupportAdminSectionScreenKt;
import biz.selvitia.app.features.wallet.AgencyHistoryScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Composable-лямбда с текстом и обратным вызовом; caseId выбирает вызываемую функцию.
 */
public final class SectionHeaderLambda implements Function2 {
    /**
     * Values 0 to 6 each pick a named function; any other value, not only 7, renders
     * roomsHistoryHeader.
     */
    public final int caseId;
    public final String text;
    public final Function0 onClick;

    public SectionHeaderLambda(String text, Function0 onClick, int caseId) {
        this.caseId = caseId;
        this.text = text;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        // p2 is unboxed here, so a null second argument throws NullPointerException before any
        // branch runs.
        int intValue = (Integer) p2;
        switch (this.caseId) {
            case 0:
                return AgencyHistoryScreenKt.agencyHistoryHeader(this.text, this.onClick, composer, intValue);
            case 1:
                return CardGamePlayGuideKt.playGuideHeader(this.text, this.onClick, composer, intValue);
            case 2:
                return RoomDirectoryScreenKt.roomDirectoryHeader(this.text, this.onClick, composer, intValue);
            case 3:
                return RoomIgnoreControlsKt.ignoreControlsHeader(this.text, this.onClick, composer, intValue);
            case 4:
                return RoomIgnoreControlsKt.ignoreControlsRow(this.text, this.onClick, composer, intValue);
            case 5:
                return RoomIgnoreControlsKt.ignoreControlsAction(this.text, this.onClick, composer, intValue);
            case 6:
                return RoomSupportAdminSectionScreenKt.supportAdminSectionHeader(this.text, this.onClick, composer, intValue);
            default:
                return SuggestedRoomsHistoryScreenKt.roomsHistoryHeader(this.text, this.onClick, composer, intValue);
        }
    }

    /**
     * Sets the same three fields as the first constructor with the parameters swapped; both
     * constructors must assign all three.
     */
    public SectionHeaderLambda(Function0 onClick, String text, int caseId) {
        this.caseId = caseId;
        this.onClick = onClick;
        this.text = text;
    }
}

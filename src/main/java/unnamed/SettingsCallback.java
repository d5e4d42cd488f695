/*
 * Single Function1 for settings-screen change callbacks: classId picks the setter, which receives
 * the shared SettingsViewModel and the new value cast to its expected type. Ids 0 to 8 go to
 * appearance, 9 to 12 to connection, 13 to 18 to notifications, 19 and 20 to privacy, 21 to 24 to
 * profile and 25 onward to system settings.
 */
package unnamed;

import android.net.Uri;

import biz.selvitia.app.features.settings.SettingsViewModel;
import biz.selvitia.app.features.settings.sections.AppearanceSettingsScreenKt;
import biz.selvitia.app.features.settings.sections.ConnectionSettingsScreenKt;
import biz.selvitia.app.features.settings.sections.NotificationsSettingsScreenKt;
import biz.selvitia.app.features.settings.sections.PrivacySettingsScreenKt;
import biz.selvitia.app.features.settings.sections.ProfileSettingsScreenKt;
import biz.selvitia.app.features.settings.sections.SystemSettingsScreenKt;

import kotlin.jvm.functions.Function1;

public final class SettingsCallback implements Function1 {
    /**
     * Must match the value type the chosen setter expects, which is String, Boolean, Integer,
     * Float or Uri; a mismatch throws ClassCastException on invoke.
     */
    public final int classId;
    public final SettingsViewModel viewModel;

    public SettingsCallback(SettingsViewModel viewModel, int classId) {
        this.classId = classId;
        this.viewModel = viewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int classId = this.classId;
        SettingsViewModel viewModel = this.viewModel;
        switch (classId) {
            case 0:
                // Ids 0 and 10 are String setters in the appearance and connection groups; 1 and 2
                // take Boolean.
                return AppearanceSettingsScreenKt.setChatBackgroundPreset(viewModel, (String) obj);
            case 1:
                return AppearanceSettingsScreenKt.setUseDynamicTheming(viewModel, (Boolean) obj);
            case 2:
                return AppearanceSettingsScreenKt.setAutoPlayAnimatedMedia(viewModel, (Boolean) obj);
            case 3:
                // Ids 3 to 6 take Integer values.
                return AppearanceSettingsScreenKt.setOutgoingBubbleColor(viewModel, (Integer) obj);
            case 4:
                return AppearanceSettingsScreenKt.setIncomingBubbleColor(viewModel, (Integer) obj);
            case 5:
                return AppearanceSettingsScreenKt.setOutgoingBubbleTextColor(viewModel, (Integer) obj);
            case 6:
                return AppearanceSettingsScreenKt.setIncomingBubbleTextColor(viewModel, (Integer) obj);
            case 7:
                // Ids 7 and 8 take Float multipliers.
                return AppearanceSettingsScreenKt.setMessageTextSizeMultiplier(viewModel, (Float) obj);
            case 8:
                return AppearanceSettingsScreenKt.setFontSizeMultiplier(viewModel, (Float) obj);
            case 9:
                // Ids 9, 11 and 12 take Boolean and id 10 takes String.
                return ConnectionSettingsScreenKt.setAutoAwayEnabled(viewModel, (Boolean) obj);
            case 10:
                return ConnectionSettingsScreenKt.setAutoAwayStatusText(viewModel, (String) obj);
            case 11:
                return ConnectionSettingsScreenKt.setEnableRoomParticipantDetails(viewModel, (Boolean) obj);
            case 12:
                return ConnectionSettingsScreenKt.setExpandRoomParticipantDetails(viewModel, (Boolean) obj);
            case 13:
                // Every notification id from 13 to 18 takes Boolean.
                return NotificationsSettingsScreenKt.setNotificationsEnabled(viewModel, (Boolean) obj);
            case 14:
                return NotificationsSettingsScreenKt.setNotificationSoundEnabled(viewModel, (Boolean) obj);
            case 15:
                return NotificationsSettingsScreenKt.setNotificationVibrationEnabled(viewModel, (Boolean) obj);
            case 16:
                return NotificationsSettingsScreenKt.setShowMessagePreview(viewModel, (Boolean) obj);
            case 17:
                return NotificationsSettingsScreenKt.setRoomNotificationsEnabled(viewModel, (Boolean) obj);
            case 18:
                return NotificationsSettingsScreenKt.setMentionNotificationsEnabled(viewModel, (Boolean) obj);
            case 19:
                // Both privacy ids, 19 and 20, take Boolean.
                return PrivacySettingsScreenKt.setSendReadReceipts(viewModel, (Boolean) obj);
            case 20:
                return PrivacySettingsScreenKt.setSendTypingNotifications(viewModel, (Boolean) obj);
            case 21:
                // Ids 21 to 23 take String.
                return ProfileSettingsScreenKt.setNickname(viewModel, (String) obj);
            case 22:
                return ProfileSettingsScreenKt.setStatusMessage(viewModel, (String) obj);
            case 23:
                return ProfileSettingsScreenKt.setFullName(viewModel, (String) obj);
            case 24:
                // The avatar setter is the only one that takes a Uri.
                return ProfileSettingsScreenKt.setAvatarUri(viewModel, (Uri) obj);
            case 25:
                // Ids 25 and 26 take Boolean.
                return SystemSettingsScreenKt.setRunInBackground(viewModel, (Boolean) obj);
            case 26:
                return SystemSettingsScreenKt.setStartOnBoot(viewModel, (Boolean) obj);
            default:
                // Id 27 and every unlisted id, including negatives and 28 or more, reach this
                // setter, which takes a Boolean.
                return SystemSettingsScreenKt.setDebugLogging(viewModel, (Boolean) obj);
        }
    }

}

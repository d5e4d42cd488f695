/*
 * Static pass-throughs to Android's PlaybackState, its Builder and CustomAction, so callers can
 * create, fill, build and read playback state through one class. A typical sequence is
 * newPlaybackStateBuilder, then setState and the other setters, then addCustomAction with actions
 * made by newCustomActionBuilder and buildCustomAction, then buildPlaybackState. The getters read
 * a built state back. Each method forwards its arguments unchanged and adds no checks.
 */
package unnamed;

import android.media.session.PlaybackState;
import android.os.Bundle;

import java.util.List;

public abstract class PlaybackStateHelper {
    public static void addCustomAction(PlaybackState.Builder builder, PlaybackState.CustomAction customAction) {
        builder.addCustomAction(customAction);
    }

    public static PlaybackState.CustomAction buildCustomAction(PlaybackState.CustomAction.Builder builder) {
        return builder.build();
    }

    public static PlaybackState buildPlaybackState(PlaybackState.Builder builder) {
        return builder.build();
    }

    public static PlaybackState.Builder newPlaybackStateBuilder() {
        return new PlaybackState.Builder();
    }

    /**
     * action is the identifier string, name is the label shown to users and icon is a drawable
     * resource id.
     */
    public static PlaybackState.CustomAction.Builder newCustomActionBuilder(String action, CharSequence name, int icon) {
        return new PlaybackState.CustomAction.Builder(action, name, icon);
    }

    /**
     * Returns the action identifier given to newCustomActionBuilder, not the label;
     * getCustomActionDisplayName returns the label.
     */
    public static String getCustomActionName(PlaybackState.CustomAction customAction) {
        return customAction.getAction();
    }

    /**
     * Returns the bit mask set through setActions.
     */
    public static long getActions(PlaybackState playbackState) {
        return playbackState.getActions();
    }

    public static long getActiveQueueItemId(PlaybackState playbackState) {
        return playbackState.getActiveQueueItemId();
    }

    public static long getBufferedPosition(PlaybackState playbackState) {
        return playbackState.getBufferedPosition();
    }

    public static List<PlaybackState.CustomAction> getCustomActions(PlaybackState playbackState) {
        return playbackState.getCustomActions();
    }

    public static CharSequence getErrorMessage(PlaybackState playbackState) {
        return playbackState.getErrorMessage();
    }

    public static Bundle getCustomActionExtras(PlaybackState.CustomAction customAction) {
        return customAction.getExtras();
    }

    public static int getCustomActionIcon(PlaybackState.CustomAction customAction) {
        return customAction.getIcon();
    }

    /**
     * Returns the update time passed as the last argument of setState.
     */
    public static long getLastPositionUpdateTime(PlaybackState playbackState) {
        return playbackState.getLastPositionUpdateTime();
    }

    public static CharSequence getCustomActionDisplayName(PlaybackState.CustomAction customAction) {
        return customAction.getName();
    }

    public static float getPlaybackSpeed(PlaybackState playbackState) {
        return playbackState.getPlaybackSpeed();
    }

    public static long getPosition(PlaybackState playbackState) {
        return playbackState.getPosition();
    }

    public static int getState(PlaybackState playbackState) {
        return playbackState.getState();
    }

    /**
     * actions is a bit mask, and each call replaces the value set before.
     */
    public static void setActions(PlaybackState.Builder builder, long actions) {
        builder.setActions(actions);
    }

    public static void setActiveQueueItemId(PlaybackState.Builder builder, long id) {
        builder.setActiveQueueItemId(id);
    }

    public static void setBufferedPosition(PlaybackState.Builder builder, long bufferedPosition) {
        builder.setBufferedPosition(bufferedPosition);
    }

    public static void setErrorMessage(PlaybackState.Builder builder, CharSequence errorMessage) {
        builder.setErrorMessage(errorMessage);
    }

    public static void setCustomActionExtras(PlaybackState.CustomAction.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }

    /**
     * State, position, speed and update time are set together in one call, so the four values
     * describe the same moment.
     */
    public static void setState(PlaybackState.Builder builder, int state, long position, float playbackSpeed, long updateTime) {
        builder.setState(state, position, playbackSpeed, updateTime);
    }
}

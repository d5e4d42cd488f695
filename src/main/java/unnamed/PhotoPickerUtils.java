/*
 * Static helpers that each wrap a single platform call: per-connection SQL, resolving the activity
 * for the photo-picker intent, choosing a MIME filter for a media pick type, checking whether the
 * system photo picker exists, and setting an editor's initial surrounding text.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.view.inputmethod.EditorInfo;

public abstract class PhotoPickerUtils {
    /**
     * execPerConnectionSQL exists on SQLiteDatabase only from API 30, so callers must check the
     * SDK level before calling this.
     */
    public static void executePerConnectionSql(SQLiteDatabase database, String sql, Object[] bindArgs) {
        database.execPerConnectionSQL(sql, bindArgs);
    }

    public static ResolveInfo resolvePhotoPicker(Context context) {
        return context.getPackageManager().resolveActivity(new Intent("androidx.activity.result.contract.action.PICK_IMAGES"), 1114112);
    }

    /**
     * The combined image-and-video type returns null, so no single MIME filter applies; a type
     * outside the three listed reaches noBranchMatched.
     */
    public static String getPickerMimeType(MediaPickType type) {
        if (type instanceof ImageOnlyType) {
            return "image/*";
        }
        if (type instanceof VideoOnlyType) {
            return "video/*";
        }
        if (type instanceof ImageAndVideoType) {
            return null;
        }
        WhenErrors.noBranchMatched();
        return null;
    }

    /**
     * Always true on API 33 and up. On API 30 to 32 it needs extension version 2 or more for API
     * 30, so API 31 with extension 1 gives false, and anything below 30 gives false.
     */
    public static boolean isPhotoPickerAvailable() {
        if (Build.VERSION.SDK_INT >= 33) {
            return true;
        }
        return Build.VERSION.SDK_INT >= 30 && SdkExtensions.getExtensionVersion(30) >= 2;
    }

    public static void setInitialSurroundingText(EditorInfo editorInfo, CharSequence text) {
        // Offset 0 treats the given text as starting at the beginning of the editor's content.
        editorInfo.setInitialSurroundingSubText(text, 0);
    }
}

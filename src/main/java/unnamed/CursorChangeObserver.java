/*
 * Content observer that reacts to each change, including its own notifications. When the holder
 * has autoRequery set and holds an open cursor, it requeries that cursor and stores the outcome in
 * the holder's dataValid flag.
 */
package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

public final class CursorChangeObserver extends ContentObserver {

    public final CursorHolder holder;

    public CursorChangeObserver(CursorHolder holder) {
        super(new Handler());
        this.holder = holder;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (this.holder.autoRequery) {
            Cursor cursor = this.holder.cursor;
            if (cursor == null || cursor.isClosed()) {
                return;
            }
            this.holder.dataValid = this.holder.cursor.requery();
        }
    }
}

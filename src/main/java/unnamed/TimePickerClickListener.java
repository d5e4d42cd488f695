/*
 * A click listener whose index, fixed by the constructor that ran, picks a branch in onClick;
 * neither branch changes any state.
 */
package unnamed;

import android.view.View;

import com.google.android.material.timepicker.TimePickerView;

public final class TimePickerClickListener implements View.OnClickListener {
    public final int index;

    public TimePickerClickListener(ViewHost viewHost) {
        this.index = 1;
        // Calls getContext on the host's view and discards the result; no reference to the host is
        // kept.
        viewHost.view.getContext();
    }

    private final void ignoreClick(View view) {}

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                int i = TimePickerView.t;
                return;
            default:
                return;
        }
    }

    /**
     * The TimePickerView argument is not stored; only index 0 is set.
     */
    public TimePickerClickListener(TimePickerView timePickerView) {
        this.index = 0;
    }
}

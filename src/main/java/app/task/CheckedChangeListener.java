/*
 * Reacts to check changes on a TimezoneDialog, with the branch picked by kind. Case 0 adds the DST
 * field's value into the offset field or takes it back out. Cases 1 and 2 keep the automatic and
 * manual radios opposite, and enable the offset and DST inputs only in manual mode. Any other kind
 * does nothing.
 */
package app.task;

import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.util.DateUtils;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final KeyEvent.Callback target;
    public final int kind;

    /**
     * kind selects the branch in onCheckedChanged; callback must be a TimezoneDialog for kinds 0
     * to 2, since each of those branches casts it.
     */
    public CheckedChangeListener(KeyEvent.Callback callback, int i) {
        kind = i;
        target = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = kind;
        KeyEvent.Callback callback = target;
        switch (i) {
            case 0:
                TimezoneDialog timezoneDialog = (TimezoneDialog) callback;
                // getClass here only forces a NullPointerException when the target is null, before
                // any field is read.
                timezoneDialog.getClass();
                try {
                    float parseValue = DateUtils.parseFloat(timezoneDialog.offsetInput.getText().toString());
                    float parseValue2 = DateUtils.parseFloat(timezoneDialog.dstInput.getText().toString());
                    TextView textView = timezoneDialog.offsetInput;
                    // Checking adds the DST value to the offset and unchecking subtracts it:
                    // offset "2" with DST "1" becomes "3.0" on check, and "3.0" goes back to "2.0"
                    // on uncheck.
                    String valueOf = String.valueOf(z ? parseValue + parseValue2 : parseValue - parseValue2);
                    textView.setText(valueOf);
                } catch (NumberFormatException unused) {
                }
                // Runs even when either field failed to parse; the offset text then stays as it
                // was, but the DST field is still enabled only while checked.
                timezoneDialog.dstInput.setEnabled(z);
                return;
            case 1:
                TimezoneDialog timezoneDialog2 = (TimezoneDialog) callback;
                // Checked means automatic, so the manual radio and all three inputs take the
                // opposite state.
                boolean z2 = !z;
                timezoneDialog2.manualRadio.setChecked(z2);
                timezoneDialog2.offsetInput.setEnabled(z2);
                timezoneDialog2.dstCheck.setEnabled(z2);
                timezoneDialog2.dstInput.setEnabled(z2);
                return;
            case 2:
                TimezoneDialog timezoneDialog3 = (TimezoneDialog) callback;
                // Mirror of case 1: checking manual unchecks automatic and enables the inputs;
                // unchecking re-checks automatic and disables them.
                if (z) {
                    timezoneDialog3.autoRadio.setChecked(false);
                    timezoneDialog3.offsetInput.setEnabled(true);
                    timezoneDialog3.dstCheck.setEnabled(true);
                    timezoneDialog3.dstInput.setEnabled(true);
                    return;
                }
                timezoneDialog3.autoRadio.setChecked(true);
                timezoneDialog3.offsetInput.setEnabled(false);
                timezoneDialog3.dstCheck.setEnabled(false);
                timezoneDialog3.dstInput.setEnabled(false);
                return;
        }
    }
}

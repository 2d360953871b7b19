/*
 * Negative-button listener that ignores the click. AlertDialog still dismisses the dialog on its
 * own.
 */
package app.blocklist;

import android.content.DialogInterface;

public class NoOpDialogListener implements DialogInterface.OnClickListener {
    public NoOpDialogListener(LogAdapter logAdapter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}

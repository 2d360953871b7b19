/*
 * Dialog button handler that does nothing; AlertDialog closes itself after the button press.
 */
package app.blocklist;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    public CancelDialogListener(ServerAdapter serverAdapter) { }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

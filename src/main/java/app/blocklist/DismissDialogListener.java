package app.blocklist;

import android.content.DialogInterface;

/**
 * Implementation of the DialogInterface.OnClickListener as used in the {@link ServerAdapter} class
 * when showing a dialog for deleting  server config.
 */
public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(ServerAdapter serverAdapter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

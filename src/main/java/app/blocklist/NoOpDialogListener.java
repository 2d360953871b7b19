package app.blocklist;

import android.content.DialogInterface;

public class NoOpDialogListener implements DialogInterface.OnClickListener {
    public NoOpDialogListener(LogAdapter appListAdapter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}

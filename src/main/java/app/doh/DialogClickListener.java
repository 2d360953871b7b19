/*
 * Dialog click callback whose constructor ignores the activity it is given and whose onClick takes
 * no action for any button.
 */
package app.doh;

import android.content.DialogInterface;

import com.dalbedor.doh.MainActivity;

public class DialogClickListener implements DialogInterface.OnClickListener {

    public DialogClickListener(MainActivity mainActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

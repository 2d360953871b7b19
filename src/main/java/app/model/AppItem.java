/*
 * Describes an installed app by label, package name, icon and uid, with a text form joining uid,
 * label and package name.
 */
package app.model;

import android.graphics.drawable.Drawable;

import app.doh.DnsCrypto;

public class AppItem {
    public String label;
    public String packageName;
    public Drawable icon;
    public int uid = 0;

    @Override
    public String toString() {
        return DnsCrypto.cryptString("") +
                uid +
                "" +
                label +
                '\'' +
                DnsCrypto.cryptString("") + packageName + '\'' +
                '}';
    }
}

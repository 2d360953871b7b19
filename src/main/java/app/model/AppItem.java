package app.model;

import android.graphics.drawable.Drawable;

import app.doh.DnsCrypto;

public class AppItem {
    public String label;
    public String packageName;
    public Drawable icon;
    public int versionCode = 0;

    @Override
    public String toString() {
        return DnsCrypto.cryptString("") +
                versionCode +
                "" +
                label +
                '\'' +
                DnsCrypto.cryptString("") + packageName + '\'' +
                '}';
    }
}

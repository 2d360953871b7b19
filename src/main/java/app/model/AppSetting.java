package app.model;

import app.doh.DnsCrypto;

public class AppSetting {
    public boolean enabled;
    public int count = 0;
    public Integer priority;

    @Override
    public String toString() {
        return DnsCrypto.cryptString("") +
                enabled +
                "" +
                priority +
                DnsCrypto.cryptString("") +
                count +
                '}';
    }
}

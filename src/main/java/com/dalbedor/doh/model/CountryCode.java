package com.dalbedor.doh.model;

import app.doh.DnsCrypto;

// The country lookup's answer for one address (read by Gson from camel-case or snake-case JSON).
public class CountryCode {
    private String countryCode;
    private String city;
    private String ip;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public String toString() {
        return DnsCrypto.cryptString("") +
                countryCode +
                DnsCrypto.cryptString("") +
                city +
                DnsCrypto.cryptString("") +
                ip +
                '}';
    }
}

package com.dalbedor.doh.model;

import android.graphics.drawable.Drawable;

import app.doh.DnsCrypto;

public class LogInfo {
    public String createTime;
    public String domain;
    public String appName;
    public String pkgName;
    public Integer uid;
    public String ip;
    public int port;
    public long timestamp;
    public boolean isBlock;
    public String protocol;
    public CountryCode cc;
    public Drawable drawable;

    public String getAppName() {
        return appName;
    }

    public CountryCode getCc() {
        return cc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDomain() {
        return domain;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getIp() {
        return ip;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getPort() {
        return port;
    }

    public String getProtocol() {
        return protocol;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Integer getUid() {
        return uid;
    }

    public boolean isBlock() {
        return isBlock;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBlock(boolean block) {
        isBlock = block;
    }

    public void setCc(CountryCode cc) {
        this.cc = cc;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(DnsCrypto.cryptString(""));
        sb.append(createTime).append('\'');
        sb.append(DnsCrypto.cryptString(""));
        sb.append(domain).append('\'');
        sb.append(DnsCrypto.cryptString(""));
        sb.append(appName).append('\'');
        sb.append(DnsCrypto.cryptString(""));
        sb.append(ip).append('\'');
        sb.append(DnsCrypto.cryptString(""));
        sb.append(port).append("");
        sb.append(pkgName).append('\'');
        sb.append(DnsCrypto.cryptString(""));
        sb.append(isBlock).append("");
        sb.append(protocol).append('\'');
        sb.append(DnsCrypto.cryptString(""));
        sb.append(cc).append('}');
        return sb.toString();
    }
}

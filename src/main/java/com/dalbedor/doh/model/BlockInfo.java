package com.dalbedor.doh.model;

import java.util.UUID;

public class BlockInfo {
    public UUID id;
    public int type;
    public String pkgName;
    public int uid;
    public String domain;
    public long count;
    public long timestamp;
    public boolean enable;
    public boolean all;

    public long getCount() {
        return count;
    }

    public String getDomain() {
        return domain;
    }

    public UUID getId() {
        return id;
    }

    public String getPkgName() {
        return pkgName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public boolean isAll() {
        return all;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}

package app.cache;

import app.doh.DnsCrypto;

public final class CacheRecord {
    public int version;
    public String packageName;
    public long size;
    public long lastModified;
    public int status;

    public CacheRecord(int version, String packageName, long size, long lastModified, int status) {
        this.version = version;
        this.packageName = packageName;
        this.size = size;
        this.lastModified = lastModified;
        this.status = status;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CacheRecord)) {
            return false;
        }
        CacheRecord cacheRecord = (CacheRecord) obj;
        if (this.version == cacheRecord.version) {
            String name = this.packageName;
            String otherName = cacheRecord.packageName;
            if ((name == null ? otherName == null : name.equals(otherName)) && this.size == cacheRecord.size && this.lastModified == cacheRecord.lastModified && this.status == cacheRecord.status) {
                equal = true;
            }
        }
        return equal;
    }

    public CacheRecord() {
    }

    @Override
    public int hashCode() {
        int nameHash;
        int version = this.version;
        String name = this.packageName;
        if (name == null) {
            nameHash = 0;
        } else {
            nameHash = name.hashCode();
        }
        long size = this.size;
        long lastModified = this.lastModified;
        return ((((((((version ^ 1000003) * 1000003) ^ nameHash) * 1000003) ^ ((int) (size ^ (size >>> 32)))) * 1000003) ^ ((int) ((lastModified >>> 32) ^ lastModified))) * 1000003) ^ this.status;
    }

    @Override
    public String toString() {
        int version = this.version;
        String name = this.packageName;
        long size = this.size;
        long lastModified = this.lastModified;
        int status = this.status;
        StringBuilder sb = new StringBuilder(String.valueOf(name).length() + 157);
        sb.append(DnsCrypto.cryptString(""));
        sb.append(version);
        sb.append(DnsCrypto.cryptString(""));
        sb.append(name);
        sb.append(DnsCrypto.cryptString(""));
        sb.append(size);
        sb.append(DnsCrypto.cryptString(""));
        sb.append(lastModified);
        sb.append(DnsCrypto.cryptString(""));
        sb.append(status);
        sb.append(DnsCrypto.cryptString(""));
        return sb.toString();
    }
}

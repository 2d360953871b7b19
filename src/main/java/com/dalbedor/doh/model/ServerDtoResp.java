package com.dalbedor.doh.model;

public class ServerDtoResp {
    public int type;
    public boolean encrypt;
    public String code;
    public String name;
    public String ip;
    public String config;

    public ServerDtoResp(String code, String name, int type, String config, String ip, boolean encrypt) {
        this.code = code;
        this.name = name;
        this.type = type;
        this.config = config;
        this.ip = ip;
        this.encrypt = encrypt;
    }

    public String getCode() {
        return code;
    }

    public String getConfig() {
        return config;
    }

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ServerDtoResp) {
            ServerDtoResp p = (ServerDtoResp) obj;
            return p.code.equalsIgnoreCase(code);
        }
        return false;
    }
}

package app.proxy.model;

public class DnsRule {
    public String pattern;
    public String remark;
    public int type;

    public String getPattern() {
        return pattern;
    }

    public String getRemark() {
        return remark;
    }

    public int getType() {
        return type;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(int type) {
        this.type = type;
    }
}

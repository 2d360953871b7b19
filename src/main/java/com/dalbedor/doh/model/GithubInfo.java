package com.dalbedor.doh.model;

public class GithubInfo {
    public GithubAsset[] assets;
    public String htmlUrl;

    public GithubAsset[] getAssets() {
        return assets;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setAssets(GithubAsset[] asset) {
        this.assets = asset;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }
}

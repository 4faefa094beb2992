package com.selreza.videoxopensdk.selreza;

/**
 * The address a player plays.
 */
public class HyDataSource {

    private final String url;
    /**
     * Plays again from the start at each end.
     */
    public boolean looping;

    public HyDataSource(String url) {
        this.url = url;
    }

    public String getCurrentUrl() {
        return url;
    }

    public boolean containsTheUrl(String url) {
        return this.url.equals(url);
    }
}

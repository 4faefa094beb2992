package com.teldanor.huosu.vi.entry;

import java.util.List;

/**
 * A suggestion answer: s holds the suggested queries.
 */
public class PreSearchModel {

    private List<String> s;

    public List<String> getS() {
        return s;
    }
}

/*
 * Holds one star's selected state, which StarAdapter reads to pick its image.
 */
package com.teldanor.huosu.vi.entry;

public class StarEntry {
    public boolean iselect;

    public StarEntry(boolean iselect) {
        this.iselect=iselect;
    }
}

/*
 * Stand-in for Tencent GDT's ADSize (not served): the called member (the constructor). A
 * NativeExpressADView takes the size as its minimum size.
 */
package com.qq.e.ads.nativ;

public class ADSize {

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

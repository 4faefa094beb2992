/*
 * Marks a video as either an ad or a normal video.
 */
package com.selreza.videoxopensdk.entry;

public enum AdType {
    AdVideo,
    NormalVideo
}

/*
 * Entry subclass that adds no fields or methods to BaseEntry.
 */
package com.selreza.videoxopensdk.entry;

public class VideosEntry extends BaseEntry {
}

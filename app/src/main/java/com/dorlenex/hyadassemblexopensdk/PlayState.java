/*
 * Three playback states; this enum enforces no order or transitions between them.
 */
package com.dorlenex.hyadassemblexopensdk;

public enum PlayState {
    paused,
    playing,
    completed,
}

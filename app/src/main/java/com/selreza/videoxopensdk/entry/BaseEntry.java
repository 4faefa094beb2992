/*
 * Base for entry types, holding an int code visible within this package.
 */
package com.selreza.videoxopensdk.entry;

public class BaseEntry {
    int code;

}

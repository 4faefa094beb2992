package com.dorlenex.hyadassemblexopensdk.interfoot;

/**
 * The nine callbacks of the interaction listener. Every callback carries type and ad_id, so one
 * instance can serve several slots.
 */
public interface HyAdAssembleXOpenImageListener extends HyAdAssembleXOpenInteractionListener {
}

/*
 * Declares no members; it only marks the types that implement it.
 */
package com.ralsadex.mie.launcher.basehttp;

public interface HttpMarker {

}

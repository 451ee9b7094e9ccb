// Stand-in for the Baidu map SDK, written for this project (not the SDK itself).
package com.baidu.mapapi.map;

/** Base of everything a MapView holds in getOverlays(). */
public class Overlay {
}

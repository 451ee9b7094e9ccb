// Stand-in for the Baidu map SDK, written for this project (not the SDK itself).
package com.baidu.mapapi.search;

/** No route, bus, suggestion or share search is made by this stand-in. */
public class MKBusLineResult {
}

// Stand-in for the Baidu map SDK (the map draws nothing and ignores calls).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}

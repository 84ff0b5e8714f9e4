/* Stand-in for Baidu map's status change: the map here draws nothing, so it carries no centre or zoom. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}

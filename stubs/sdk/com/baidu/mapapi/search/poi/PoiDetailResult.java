/*
 * Stand-in for the Baidu map SDK search (com.baidu.mapapi.search.poi): a place's details. The tree
 * asks for none, so none is ever delivered.
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}

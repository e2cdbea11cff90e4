package com.dc.maputil;

/**
 * The element type of the search screen's (Dc_search) second list; that screen declares the list
 * but never fills it, so the type carries no fields.
 */
public class LatngModel {
}

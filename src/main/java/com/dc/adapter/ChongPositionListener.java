/*
 * Callback through which ChongzhingAdapter reports the adapter position of a tapped row.
 */
package com.dc.adapter;

public interface ChongPositionListener{
	void getposition(int position);
}

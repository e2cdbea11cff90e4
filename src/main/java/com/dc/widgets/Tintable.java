/*
 * Contract for objects that apply their own tint when tint() is called.
 */
package com.dc.widgets;

public interface Tintable {

	void tint();
}

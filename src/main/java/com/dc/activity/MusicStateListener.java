/*
 * Callbacks that let a music screen refresh its list, track, theme and time.
 */
package com.dc.activity;

public interface MusicStateListener {

	public void reloadAdapter();

	public void updateTrackInfo();

	public void changeTheme();

	public void updateTime();

}

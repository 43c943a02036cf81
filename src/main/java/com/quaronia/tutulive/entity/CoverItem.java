/*
 * Mutable holder pairing an Android Bitmap with an integer frame index; they stay null and 0 until
 * set.
 */
package com.quaronia.tutulive.entity;

import android.graphics.Bitmap;

public class CoverItem {
	private Bitmap bitmap;
	private int frameIndex;
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public int getFrameIndex() {
		return frameIndex;
	}
	public void setFrameIndex(int frameIndex) {
		this.frameIndex = frameIndex;
	}
}

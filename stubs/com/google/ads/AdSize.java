// Stand-in for the ad SDK's banner size, written for this project: it only carries the width and
// height in dp that the stand-in AdView takes on. No ad service is contacted.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}

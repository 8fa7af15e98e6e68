// Stand-in for the old Google AdMob SDK (an ad service is not rebuilt here): the banner size that fills the screen's width.
package com.google.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}

// Stand-in for the old Google AdMob SDK (an ad service is not rebuilt here): an ad that a listener hears about.
package com.google.ads;

public interface Ad {
}

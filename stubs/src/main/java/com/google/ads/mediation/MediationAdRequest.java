// Stand-in for the old Google AdMob SDK (an ad service is not rebuilt here): the mediation request handed to a custom event.
package com.google.ads.mediation;

public class MediationAdRequest {
}

// Stand-in for the Flurry analytics SDK (no analytics server is reached here): whether an event was recorded.
package com.flurry.android;

public enum FlurryEventRecordStatus {
	EVENT_RECORDED, EVENT_FAILED
}

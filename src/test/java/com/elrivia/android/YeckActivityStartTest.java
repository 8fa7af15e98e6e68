/*
 * Checks which billing backend the activity starts from the ENABLE_Y_IAB manifest meta-data, after
 * clearing both billing singletons by reflection. Without an override, Google Play is used,
 * payments are possible and the buy state starts at 3. With suntech, payments are also possible
 * and no receipt exists yet.
 */
package com.elrivia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.MiroRia.InAppBillingInternal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YeckActivityStartTest {

	@Before
	public void setUp() throws Exception {
		Statics.set(InAppBillingInternal.class, "mInstance", null);
		Statics.set(SunTechAPI.class, "mInstance", null);
	}

	@Test
	public void startsGoogleBillingFromTheManifest() {
		YeckActivity activity = Robolectric.setupActivity(YeckActivity.class);
		assertTrue(activity.canMakePayments());
		assertEquals(3, activity.getBuyState());
	}

	@Test
	public void startsSunTechWhenTheManifestSaysSo() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// The value has to be set before setupActivity, which reads it while starting.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData
				.putString("ENABLE_Y_IAB", "suntech");
		YeckActivity activity = Robolectric.setupActivity(YeckActivity.class);
		assertTrue(activity.canMakePayments());
		assertNull(activity.getReceipt());
	}
}

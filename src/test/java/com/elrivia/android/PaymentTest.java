/*
 * Exercises the activity's purchase paths for both billing backends that the ENABLE_Y_IAB manifest
 * meta-data can select: Google Play and SunTech. setUp clears both billing singletons by
 * reflection so each test's activity creates its own; launch sets the meta-data before the
 * activity starts. A purchase is driven by calling buyItem, reading the intent it starts for a
 * result, and feeding a result back through onActivityResult. Going by the asserts, buy state 0
 * follows a started purchase, 1 a success, 2 a failure, and 3 holds both before any purchase and
 * when buyItem refuses.
 */
package com.elrivia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.MiroRia.IabHelper;
import com.MiroRia.InAppBillingInternal;
import com.MiroRia.Inventory;
import com.MiroRia.Purchase;
import com.suntech.api.PaypageMainactivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	/**
	 * Purchase data in the form the store returns in INAPP_PURCHASE_DATA; its orderId is what
	 * getTransactionId gives after the purchase is consumed.
	 */
	private static final String PURCHASE = "{\"orderId\":\"GPA.1234\",\"productId\":\"gem_pack\",\"purchaseToken\":\"tok\"}";
	private YeckActivity unity;

	@Before
	public void setUp() throws Exception {
		Statics.set(InAppBillingInternal.class, "mInstance", null);
		Statics.set(SunTechAPI.class, "mInstance", null);
	}

	private void launch(String iabType) {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// The meta-data has to be in place before setupActivity, because the activity picks its
		// backend while starting.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData
				.putString("ENABLE_Y_IAB", iabType);
		unity = Robolectric.setupActivity(YeckActivity.class);
	}

	/** buyItem starts the store's purchase page for request code 1; returns the product asked for. */
	private String buy(String sku) {
		unity.buyItem(sku);
		assertEquals(0, unity.getBuyState());
		// getNext removes the started intent, so a second buy in the same test reads its own.
		ShadowActivity.IntentForResult store = shadowOf(unity).getNextStartedActivityForResult();
		assertEquals(1, store.requestCode);
		return store.intent.getStringExtra("productId");
	}

	@Test
	public void googlePlayPurchaseIsConsumedAndReported() {
		launch("google");
		assertEquals("gem_pack", buy("gem_pack"));
		// RESULT_OK with purchase data succeeds, and the receipt is that JSON exactly as given.
		unity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", PURCHASE));
		assertEquals(1, unity.getBuyState());
		assertEquals(PURCHASE, unity.getReceipt());
		assertEquals("GPA.1234", unity.getTransactionId());
	}

	@Test
	public void googlePlayUnpaidFails() {
		launch("google");
		buy("gem_pack");
		// A cancel and an OK without purchase data both end in state 2.
		unity.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertEquals(2, unity.getBuyState());
		buy("gem_pack");
		unity.onActivityResult(1, Activity.RESULT_OK, new Intent());
		assertEquals(2, unity.getBuyState());
	}

	@Test
	public void googlePlayOwnedItemIsConsumedBeforeBuying() throws Exception {
		launch("google");
		IabHelper helper = (IabHelper) Statics.get(InAppBillingInternal.getInstance(), "mHelper");
		Inventory[] owned = new Inventory[1];
		// The helper answers at once with its live inventory, so the purchase added here is one
		// the user already owns.
		helper.queryInventoryAsync((result, inventory) -> owned[0] = inventory);
		owned[0].addPurchase(new Purchase(PURCHASE));
		assertEquals("gem_pack", buy("gem_pack"));
		// buyItem consumes the owned item before starting the purchase page, which removes it from
		// the inventory.
		assertNull(owned[0].getPurchase("gem_pack"));
	}

	@Test
	public void googlePlayOtherCalls() {
		launch("google");
		unity.buyItem("");
		// An empty product id is refused with state 3 and starts nothing.
		assertEquals(3, unity.getBuyState());
		assertNull(shadowOf(unity).getNextStartedActivityForResult());
		unity.buyItem(100, "order-1", "gem_pack");
		assertEquals("gem_pack", shadowOf(unity).getNextStartedActivityForResult().intent.getStringExtra("productId"));
	}

	@Test
	public void googlePlayHelperIsDisposedOnDestroy() {
		ActivityController<YeckActivity> controller = Robolectric.buildActivity(YeckActivity.class).setup();
		assertTrue(controller.get().canMakePayments());
		controller.destroy();
		// Destroying the activity disposes the helper, after which canMakePayments is false.
		assertFalse(controller.get().canMakePayments());
	}

	@Test
	public void sunTechUnpaidPage() {
		launch("suntech");
		unity.buyItem(100, "order-1", "gem_pack");
		assertEquals(0, unity.getBuyState());
		ShadowActivity.IntentForResult started = shadowOf(unity).getNextStartedActivityForResult();
		// SunTech uses request code 3 and passes amount, order id and product in MN, Td and Note1,
		// together with the layout ids for the pay page.
		assertEquals(3, started.requestCode);
		assertEquals(PaypageMainactivity.class.getName(), started.intent.getComponent().getClassName());
		Bundle order = started.intent.getExtras();
		assertEquals("100", order.getString("MN"));
		assertEquals("order-1", order.getString("Td"));
		assertEquals("gem_pack", order.getString("Note1"));
		assertEquals(R.layout.paypage_layout, order.getInt("MainLayout"));
		assertEquals(R.id.Paypage_Layout, order.getInt("Paypage"));

		PaypageMainactivity page = Robolectric.buildActivity(PaypageMainactivity.class, started.intent).setup().get();
		assertTrue(page.findViewById(R.id.Paypage_Layout) != null);
		// The page's own result is handed back unchanged; left unpaid, it ends in state 2 with
		// resultCode 30 in the receipt.
		unity.onActivityResult(3, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertEquals(2, unity.getBuyState());
		String receipt = unity.getReceipt();
		assertTrue(receipt, receipt.contains("\"Td\":\"order-1\"") && receipt.contains("\"success\":\"false\"")
				&& receipt.contains("\"resultCode\":\"30\""));
	}

	@Test
	public void sunTechPaidAndMissingResults() {
		launch("suntech");
		unity.buyItem(100, "order-1", "gem_pack");
		// Result code 10 with a BuySafeNo counts as paid: state 1, and the BuySafeNo becomes the
		// transaction id.
		unity.onActivityResult(3, 10, new Intent().putExtra("BuySafeNo", "BS-77").putExtra("Td", "order-1"));
		assertEquals(1, unity.getBuyState());
		assertEquals("BS-77", unity.getTransactionId());
		assertTrue(unity.getReceipt().contains("\"success\":\"true\""));

		// A result with no data fails, and the receipt says data is null.
		unity.onActivityResult(3, Activity.RESULT_CANCELED, null);
		assertEquals(2, unity.getBuyState());
		assertTrue(unity.getReceipt().contains("\"ErrorMessage\":\"data is null\""));
	}

	@Test
	public void sunTechNeedsTheThreeArgumentBuy() {
		launch("suntech");
		// With SunTech, the one-argument buyItem refuses with state 3 and starts nothing, while
		// payments stay possible.
		unity.buyItem("gem_pack");
		assertEquals(3, unity.getBuyState());
		assertNull(shadowOf(unity).getNextStartedActivityForResult());
		assertTrue(unity.canMakePayments());
	}
}

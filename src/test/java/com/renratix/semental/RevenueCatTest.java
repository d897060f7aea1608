/*
 * Checks, one behaviour per test, the async events the RevenueCat wrapper sends when run against
 * the stub SDK under Robolectric. start() clears the static event list and builds a fresh activity
 * and wrapper. reset() restores the static switches and the catalog property a test may change, so
 * results don't depend on test order. A test calls wrapper methods, then event() runs the queued
 * main-looper work and gives the newest event of that name, or null if none came.
 */
package com.renratix.semental;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.revenuecat.purchases.Purchases;
import com.yoyogames.runner.RunnerJNILib;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RevenueCatTest
{
	private static final String NOTHING_PAID = "{\"activeSubscriptions\":[],\"purchasedSkus\":[]}";
	private RevenueCat revenueCat;

	@Before
	public void start()
	{
		// The list is static, so without this a test would see earlier tests' events.
		RunnerJNILib.events.clear();
		Robolectric.buildActivity(RunnerActivity.class).setup();
		revenueCat = new RevenueCat();
	}

	@After
	public void reset()
	{
		// Stub switches are static and outlive the test; clearing the property sends getOfferings
		// back to stubs/offerings.json.
		Purchases.storeTakesPayment = false;
		RunnerJNILib.ms_loadLibraryFailed = false;
		System.clearProperty("purchases.offerings");
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the posted work and gives the last event of that name, checking its id and type. */
	private Map<String, Object> event(String name)
	{
		idle();
		Map<String, Object> found = null;
		// Scanning on makes the last match win; null means none was sent, which some tests assert.
		for (Map.Entry<Integer, Map<String, Object>> event : RunnerJNILib.events)
		{
			if (name.equals(event.getValue().get("event")))
			{
				assertEquals(70, (int) event.getKey());
				assertEquals("RevenueCat", event.getValue().get("type"));
				found = event.getValue();
			}
		}
		return found;
	}

	@Test
	public void appStartInitsTheRunnerUnlessItsLibraryFailed()
	{
		assertTrue(RunnerJNILib.initialised);
		// Robolectric already ran the application's onCreate, which set the flag; clearing it
		// shows whether the second onCreate sets it again.
		RunnerJNILib.initialised = false;
		RunnerJNILib.ms_loadLibraryFailed = true;
		RuntimeEnvironment.getApplication().onCreate();
		assertFalse(RunnerJNILib.initialised);
	}

	@Test
	public void configureGivesAnAnonymousUserThenTheTestUserWithDebugLogs()
	{
		revenueCat.RevenueCat_Configure("key");
		idle();
		assertNotNull(revenueCat.RevenueCat_appUserID());
		// Logs under this tag appear only once the stub's debug logs are on, so the anonymous
		// configure must leave them off.
		assertTrue(ShadowLog.getLogsForTag("Purchases").isEmpty());
		revenueCat.RevenueCat_Configure_forTest("key", "tester");
		idle();
		assertEquals("tester", revenueCat.RevenueCat_appUserID());
		// The only log here is configure's, so debug logs were turned on before the test user was
		// configured.
		assertFalse(ShadowLog.getLogsForTag("Purchases").isEmpty());
	}

	@Test
	public void billingAndSubscriptionsAreReportedSupported()
	{
		revenueCat.RevenueCat_isPurchasesAvailable();
		// The event map takes only strings and doubles, so true arrives as 1.0.
		assertEquals(1.0, event("isBillingSupported").get("value"));
		assertEquals(1.0, event("subscriptionsAreSupported").get("value"));
	}

	@Test
	public void productsMapPackagesToTheirDetailsJson() throws Exception
	{
		revenueCat.RevenueCat_Configure("key");
		revenueCat.RevenueCat_AvailableProducts();
		JSONObject products = new JSONObject((String) event("AvailableProducts").get("value"));
		assertEquals(2, products.length());
		JSONObject monthly = new JSONObject(products.getString("monthly"));
		assertEquals("premium_monthly", monthly.getString("Sku"));
		assertEquals("subs", monthly.getString("Type"));
		// Price micros arrive as a string but introductory micros as a number, as the wrapper puts
		// them.
		assertEquals("1990000", monthly.get("PriceAmountMicros"));
		assertEquals(990000, monthly.get("IntroductoryPriceAmountMicros"));
		assertFalse(new JSONObject(products.getString("coins")).has("SubscriptionPeriod"));
	}

	@Test
	public void productsFromAnUnreadableCatalogGiveAnError()
	{
		// A missing file fails the read; the stub's message includes the exception, which names
		// the path.
		System.setProperty("purchases.offerings", "no-such-catalog.json");
		revenueCat.RevenueCat_Configure("key");
		revenueCat.RevenueCat_AvailableProducts();
		assertNull(event("AvailableProducts"));
		assertTrue(((String) event("AvailableProducts_onError").get("message")).contains("no-such-catalog.json"));
	}

	@Test
	public void unpaidPurchaseGivesAnErrorAndUnknownPackageNothing()
	{
		revenueCat.RevenueCat_Configure("key");
		revenueCat.RevenueCat_AvailableProducts();
		revenueCat.RevenueCat_MakePurchase("yearly");
		idle();
		assertEquals("AvailableProducts", RunnerJNILib.events.get(RunnerJNILib.events.size() - 1).getValue().get("event"));
		revenueCat.RevenueCat_MakePurchase("monthly");
		// monthly is offered but storeTakesPayment is off, so the stub fails it with userCancelled
		// false, sent as 0.0.
		Map<String, Object> error = event("MakePurchase_onError");
		assertEquals(0.0, error.get("userCancelled"));
		assertNotNull(error.get("message"));
		assertNull(event("MakePurchase"));
	}

	@Test
	public void paidPurchaseIsSentAndPushedAsAnUpdate() throws Exception
	{
		revenueCat.RevenueCat_Configure("key");
		revenueCat.RevenueCat_AvailableProducts();
		Purchases.storeTakesPayment = true;
		revenueCat.RevenueCat_MakePurchase("monthly");
		Map<String, Object> made = event("MakePurchase");
		assertEquals("premium_monthly", new JSONObject((String) made.get("purchase")).getString("sku"));
		String paid = "{\"activeSubscriptions\":[\"premium_monthly\"],\"purchasedSkus\":[\"premium_monthly\"]}";
		// monthly is a subs product, so its SKU is in both sets.
		assertEquals(paid, made.get("purchaserInfo"));
		// The listener registered by configure is pushed this after the purchase; event() skips
		// its earlier empty one.
		assertEquals(paid, event("UpdatedPurchaserInfoListener").get("purchaserInfo"));
	}

	@Test
	public void subscriptionStatusAndRestoreSendThePurchaserInfo()
	{
		revenueCat.RevenueCat_Configure("key");
		revenueCat.RevenueCat_GetSubscriptionStatus();
		assertEquals(NOTHING_PAID, event("GetSubscriptionStatus").get("purchaserInfo"));
		revenueCat.RevenueCat_RestoringPurchases();
		assertEquals(NOTHING_PAID, event("RestoringPurchases").get("purchaserInfo"));
	}

	@Test
	public void configureRegistersForPushedUpdates()
	{
		revenueCat.RevenueCat_Configure("key");
		// Registering the listener makes the stub send current info at once, so configure alone
		// yields this event.
		assertEquals(NOTHING_PAID, event("UpdatedPurchaserInfoListener").get("purchaserInfo"));
	}
}

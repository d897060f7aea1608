/*
 * Drives the RevenueCat wrapper through configure, availability, products, one purchase,
 * subscription status and restore in a single Robolectric test, then prints every async event.
 * Each step is followed by idle(), which runs what the calls queued on the main looper. That way
 * the step's events are already in RunnerJNILib.events, the static list every call appends to,
 * before the next step reads it. The purchase uses the products event, so AvailableProducts must
 * run before it.
 */
package com.renratix.semental;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yoyogames.runner.RunnerJNILib;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The runner's part, run by the README's start command: it creates RevenueCat, calls each
 * RevenueCat_* method and prints every async event. -Duser=ID and -Dpackage=ID choose the user
 * and the package bought.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame
{
	@Test
	public void run() throws Exception
	{
		// Prints Android log lines, such as the stub's Purchases debug logs, to the console.
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(RunnerActivity.class).setup();
		RevenueCat revenueCat = new RevenueCat();
		String user = System.getProperty("user");
		if (user == null)
			revenueCat.RevenueCat_Configure("public_sdk_key");
		else
			revenueCat.RevenueCat_Configure_forTest("public_sdk_key", user);
		idle();
		System.out.println("RunnerJNILib.Init ran: " + RunnerJNILib.initialised);
		System.out.println("RevenueCat_appUserID: " + revenueCat.RevenueCat_appUserID());
		revenueCat.RevenueCat_isPurchasesAvailable();
		revenueCat.RevenueCat_AvailableProducts();
		idle();
		String products = null;
		// The last AvailableProducts event wins; its value is a JSON object keyed by package
		// identifier.
		for (Map.Entry<Integer, Map<String, Object>> event : RunnerJNILib.events)
			if ("AvailableProducts".equals(event.getValue().get("event")))
				products = (String) event.getValue().get("value");
		// The code buys only among offerings it has received.
		if (products != null)
		{
			Iterator<String> ids = new JSONObject(products).keys();
			// -Dpackage, when set, overrides the first package id; an empty object gives the empty
			// string.
			revenueCat.RevenueCat_MakePurchase(System.getProperty("package", ids.hasNext() ? ids.next() : ""));
			idle();
		}
		revenueCat.RevenueCat_GetSubscriptionStatus();
		idle();
		revenueCat.RevenueCat_RestoringPurchases();
		idle();
		// Prints every event in delivery order with its event id, including the ones already read
		// above.
		for (Map.Entry<Integer, Map<String, Object>> event : RunnerJNILib.events)
			System.out.println("async event " + event.getKey() + " " + event.getValue());
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
}

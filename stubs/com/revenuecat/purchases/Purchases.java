// Stand-in for RevenueCat's purchases SDK, a billing service these machines lack. Offerings come
// from a catalog file: stubs/offerings.json, or the path in the system property
// "purchases.offerings". The store answers unpaid unless test code sets storeTakesPayment.
package com.revenuecat.purchases;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.revenuecat.purchases.interfaces.Callback;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;
import com.revenuecat.purchases.interfaces.UpdatedPurchaserInfoListener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Purchases
{
	/** Off by default; only test code sets it, and then the store takes the payment. */
	public static boolean storeTakesPayment;

	private static Purchases sharedInstance;
	private static boolean debugLogs;

	private final String appUserID;
	private final Set<String> activeSubscriptions = new TreeSet<>();
	private final Set<String> allPurchasedSkus = new TreeSet<>();
	private UpdatedPurchaserInfoListener updatedPurchaserInfoListener;

	private Purchases(String appUserID)
	{
		this.appUserID = appUserID;
	}

	public static Purchases configure(Context context, String apiKey)
	{
		return configure(context, apiKey, "anonymous-" + UUID.randomUUID());
	}

	public static Purchases configure(Context context, String apiKey, String appUserID)
	{
		log("configured for " + appUserID);
		return sharedInstance = new Purchases(appUserID);
	}

	public static Purchases getSharedInstance()
	{
		return sharedInstance;
	}

	public static void setDebugLogsEnabled(boolean enabled)
	{
		debugLogs = enabled;
	}

	private static String log(String message)
	{
		if (debugLogs)
			Log.d("Purchases", message);
		return message;
	}

	public String getAppUserID() { return appUserID; }

	/**
	 * Reads the catalog file again on each call and answers synchronously; RevenueCat instead
	 * fetches offerings from its servers.
	 */
	public void getOfferings(ReceiveOfferingsListener listener)
	{
		List<Package> packages = new ArrayList<>();
		try
		{
			String path = System.getProperty("purchases.offerings", "stubs/offerings.json");
			JSONArray catalog = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
			for (int i = 0; i < catalog.length(); i++)
			{
				JSONObject entry = catalog.getJSONObject(i);
				packages.add(new Package(entry.getString("identifier"), new SkuDetails(entry.getJSONObject("product"))));
			}
		}
		catch (Exception e)
		{
			listener.onError(new PurchasesError(log("Offerings can't be read: " + e)));
			return;
		}
		log(packages.size() + " packages offered");
		listener.onReceived(new Offerings(new Offering(packages)));
	}

	public void purchasePackage(Activity activity, Package packageToPurchase, MakePurchaseListener listener)
	{
		SkuDetails product = packageToPurchase.getProduct();
		// Refuses by default and never reports a user cancel; in RevenueCat the outcome comes from
		// the Play store.
		if (!storeTakesPayment)
		{
			listener.onError(new PurchasesError(log("The payment for " + product.getSku() + " was not made")), false);
			return;
		}
		boolean subscription = "subs".equals(product.getType());
		allPurchasedSkus.add(product.getSku());
		if (subscription)
			activeSubscriptions.add(product.getSku());
		Purchase purchase = new Purchase("order-" + UUID.randomUUID(), activity.getPackageName(),
				System.currentTimeMillis(), UUID.randomUUID().toString(), product.getSku(), subscription);
		log("Paid for " + product.getSku());
		PurchaserInfo info = purchaserInfo();
		listener.onCompleted(purchase, info);
		if (updatedPurchaserInfoListener != null)
			updatedPurchaserInfoListener.onReceived(info);
	}

	private PurchaserInfo purchaserInfo()
	{
		return new PurchaserInfo(activeSubscriptions, allPurchasedSkus);
	}

	public void getPurchaserInfo(ReceivePurchaserInfoListener listener)
	{
		listener.onReceived(purchaserInfo());
	}

	/**
	 * Restores nothing from a store; it answers with this instance's purchases, like
	 * getPurchaserInfo.
	 */
	public void restorePurchases(ReceivePurchaserInfoListener listener)
	{
		listener.onReceived(purchaserInfo());
	}

	public void setUpdatedPurchaserInfoListener(UpdatedPurchaserInfoListener listener)
	{
		updatedPurchaserInfoListener = listener;
		listener.onReceived(purchaserInfo());
	}

	public static void isBillingSupported(Context context, Callback<Boolean> callback)
	{
		// Always true here; RevenueCat asks Play Billing.
		callback.onReceived(true);
	}

	public static void isFeatureSupported(String feature, Context context, Callback<Boolean> callback)
	{
		// Only "subscriptions" is true, with no store query.
		callback.onReceived("subscriptions".equals(feature));
	}
}

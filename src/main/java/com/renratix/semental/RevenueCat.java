/*
 * Bridges RevenueCat purchases to the game runner. Most calls are posted to the runner's view
 * handler, call the shared Purchases instance, and report back by filling a ds_map with type
 * "RevenueCat", an event name and a payload, then firing it as an async social event. Configure
 * must run first because most other calls use Purchases.getSharedInstance(), and it also registers
 * this object to push purchaser-info changes. Fetching products stores the current offering's
 * packages, which the purchase call then searches by identifier. Purchases, purchaser info and
 * product details are sent as JSON strings.
 */
package com.renratix.semental;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.Callback;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;
import com.revenuecat.purchases.interfaces.UpdatedPurchaserInfoListener;
import com.yoyogames.runner.RunnerJNILib;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RevenueCat extends RunnerSocial implements UpdatedPurchaserInfoListener
{
	public RevenueCat() 
	{
		// The activity is captured once, at construction, into a static field, so configure,
		// purchasePackage and the billing checks all use the activity that was current when this
		// object was created.
		activity = RunnerActivity.CurrentActivity;
	}
	
	/**
	 * Filled by a successful RevenueCat_AvailableProducts callback; RevenueCat_MakePurchase looks
	 * packages up here, so products must be fetched before a purchase.
	 */
	private List<Package> availablePackages;

    /**
     * Event type passed to CreateAsynEventWithDSMap for every map this class sends.
     */
    private static final int EVENT_OTHER_SOCIAL = 70;
    public static Activity activity;
	
	/**
	 * Reads the shared instance directly on the calling thread, so Configure's posted runnable
	 * must already have run.
	 */
	public String RevenueCat_appUserID()
	{
		return Purchases.getSharedInstance().getAppUserID();
	}

	public void RevenueCat_Configure(final String public_sdk_key)
	{
		// Runs on the runner's view handler rather than the caller's thread; calls posted later to
		// the same handler queue behind it.
		RunnerActivity.ViewHandler.post(new Runnable() {
			@Override
			public void run() {
				Purchases.configure(activity, public_sdk_key);
				// Registering this object makes onReceived below fire whenever the SDK reports
				// changed purchaser info.
				Purchases.getSharedInstance().setUpdatedPurchaserInfoListener(RevenueCat.this);
			}
		});

	}

	public void RevenueCat_Configure_forTest(final String public_sdk_key, final String user_id)
	{
		RunnerActivity.ViewHandler.post(new Runnable() {
			@Override
			public void run() {
				// Test variant turns on verbose SDK logging and configures with the given app user
				// id.
				Purchases.setDebugLogsEnabled(true);
				Purchases.configure(activity, public_sdk_key, user_id);
				Purchases.getSharedInstance().setUpdatedPurchaserInfoListener(RevenueCat.this);
			}
		});
	}
	
	public void RevenueCat_AvailableProducts()
	{
		RunnerActivity.ViewHandler.post(new Runnable() {
		@Override
		public void run() 
		{
			Log.i("yoyo", "RevenueCat_AvailableProducts");
	       	Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsListener() 
			{
				@Override
				public void onReceived(Offerings offerings) 
				{
					
					// Only the current offering's packages are kept, and each fetch replaces the
					// list.
					availablePackages = offerings.getCurrent().getAvailablePackages();
					try
					{
					JSONObject temp_jsonObject = new JSONObject();
					// Builds one JSON object keyed by package identifier whose values are
					// themselves JSON strings from SkuDetails2json, so the game parses twice, e.g.
					// {"monthly":"{\"Price\":...}"}.
					for (Package available : availablePackages)
					{
						String key = available.getIdentifier();
						String value = SkuDetails2json(available.getProduct());
						temp_jsonObject.put(key, value);
					}
					// Creates a new map and returns its handle; keys are added, then
					// CreateAsynEventWithDSMap hands it to the game.
					int save_cur_map = RunnerJNILib.jCreateDsMap(null, null, null);
					RunnerJNILib.DsMapAddString(save_cur_map, "type", "RevenueCat");
					RunnerJNILib.DsMapAddString(save_cur_map, "event", "AvailableProducts");
					RunnerJNILib.DsMapAddString(save_cur_map, "value", temp_jsonObject.toString());
					RunnerJNILib.CreateAsynEventWithDSMap(save_cur_map, EVENT_OTHER_SOCIAL);
					}
					catch(Exception e)
					{/*unusual*/}
				}	

				@Override
				public void onError(PurchasesError error) 
				{
					// Errors are reported under the event name with an "_onError" suffix, with the
					// SDK message under "message" instead of "value".
					int save_cur_map = RunnerJNILib.jCreateDsMap(null, null, null);
					RunnerJNILib.DsMapAddString(save_cur_map, "type", "RevenueCat");
					RunnerJNILib.DsMapAddString(save_cur_map, "event", "AvailableProducts_onError");
					RunnerJNILib.DsMapAddString(save_cur_map, "message", error.getMessage());
					RunnerJNILib.CreateAsynEventWithDSMap(save_cur_map, EVENT_OTHER_SOCIAL);
				}

			});
		}
		});
	}

	public void RevenueCat_MakePurchase(final String package_id)
	{
		RunnerActivity.ViewHandler.post(new Runnable() {
		@Override
		public void run() 
		{
			// Linear search by identifier; the first match wins.
			Package myPackage = null;
			for (Package available : availablePackages)
			{
				if(available.getIdentifier().equals(package_id))
				{
					myPackage = available;
					break;
				}
			}

			// An unknown identifier returns with no event, so the game gets no callback for it.
			if(myPackage == null)
				return;
				
			Purchases.getSharedInstance().purchasePackage(activity, myPackage, new MakePurchaseListener() {
				@Override
				public void onCompleted(Purchase purchase, PurchaserInfo purchaserInfo) 
				{
					int save_cur_map = RunnerJNILib.jCreateDsMap(null, null, null);
					RunnerJNILib.DsMapAddString(save_cur_map, "type", "RevenueCat");
					RunnerJNILib.DsMapAddString(save_cur_map, "event", "MakePurchase");
					// Both values are JSON strings built by the helpers below.
					RunnerJNILib.DsMapAddString(save_cur_map, "purchaserInfo", purchaserInfo2json(purchaserInfo));
					RunnerJNILib.DsMapAddString(save_cur_map, "purchase", purchase2json(purchase));
					RunnerJNILib.CreateAsynEventWithDSMap(save_cur_map, EVENT_OTHER_SOCIAL);
				}
				@Override
				public void onError(PurchasesError error, boolean userCancelled) 
				{
					int save_cur_map = RunnerJNILib.jCreateDsMap(null, null, null);
					RunnerJNILib.DsMapAddString(save_cur_map, "type", "RevenueCat");
					RunnerJNILib.DsMapAddString(save_cur_map, "event", "MakePurchase_onError");
					RunnerJNILib.DsMapAddString(save_cur_map, "message", error.getMessage());
					// The flag is sent as 1.0 or 0.0 because the map holds doubles or strings.
					if (userCancelled) 
					{
						RunnerJNILib.DsMapAddDouble(save_cur_map, "userCancelled", 1.0);
					} 
					else 
					{
						RunnerJNILib.DsMapAddDouble(save_cur_map, "userCancelled", 0.0);
					}
					RunnerJNILib.CreateAsynEventWithDSMap(save_cur_map, EVENT_OTHER_SOCIAL);
				}	
			});
		}
		});
	}

	public void RevenueCat_GetSubscriptionStatus()
	{
		RunnerActivity.ViewHandler.post(new Runnable() {
		@Override
		public void run() 
		{
			// Reports the current purchaser info once; later changes arrive through onReceived
			// below instead.
			Purchases.getSharedInstance().getPurchaserInfo(new ReceivePurchaserInfoListener() {
				@Override
				public void onReceived(PurchaserInfo purchaserInfo) 
				{
					int save_cur_map = RunnerJNILib.jCreateDsMap(null, null, null);
					RunnerJNILib.DsMapAddString(save_cur_map, "type", "RevenueCat");
					RunnerJNILib.DsMapAddString(save_cur_map, "event", "GetSubscriptionStatus");
					RunnerJNILib.DsMapAddString(save_cur_map, "purchaserInfo", purchaserInfo2json(purchaserInfo));
					RunnerJNILib.CreateAsynEventWithDSMap(save_cur_map, EVENT_OTHER_SOCIAL);
				}	

				@Override
				public void onError(PurchasesError error) 
				{
					int save_cur_map = RunnerJNILib.jCreateDsMap(null, null, null);
					RunnerJNILib.DsMapAddString(save_cur_map, "type", "RevenueCat");
					RunnerJNILib.DsMapAddString(save_cur_map, "event", "GetSubscriptionStatus_onError");
					RunnerJNILib.DsMapAddString(save_cur_map, "message", error.getMessage());
					RunnerJNILib.CreateAsynEventWithDSMap(save_cur_map, EVENT_OTHER_SOCIAL);
				}	
			});
		}
		});
	}

	public void RevenueCat_RestoringPurchases()
	{
		RunnerActivity.ViewHandler.post(new Runnable() {
		@Override
		public void run() 
		{
			// Same payload as GetSubscriptionStatus, but sent after asking the SDK to restore
			// purchases, under event "RestoringPurchases".
			Purchases.getSharedInstance().restorePurchases(new ReceivePurchaserInfoListener() {
				@Override
				public void onReceived(PurchaserInfo purchaserInfo) 
				{
					int save_cur_map = RunnerJNILib.jCreateDsMap(null, null, null);
					RunnerJNILib.DsMapAddString(save_cur_map, "type", "RevenueCat");
					RunnerJNILib.DsMapAddString(save_cur_map, "event", "RestoringPurchases");
					RunnerJNILib.DsMapAddString(save_cur_map, "purchaserInfo", purchaserInfo2json(purchaserInfo));
					RunnerJNILib.CreateAsynEventWithDSMap(save_cur_map, EVENT_OTHER_SOCIAL);
				}	

				@Override
				public void onError(PurchasesError error) 
				{
					int save_cur_map = RunnerJNILib.jCreateDsMap(null, null, null);
					RunnerJNILib.DsMapAddString(save_cur_map, "type", "RevenueCat");
					RunnerJNILib.DsMapAddString(save_cur_map, "event", "RestoringPurchases_onError");
					RunnerJNILib.DsMapAddString(save_cur_map, "message", error.getMessage());
					RunnerJNILib.CreateAsynEventWithDSMap(save_cur_map, EVENT_OTHER_SOCIAL);
				}
			});
		}
		});
	}

	/**
	 * Listener registered in Configure; sends purchaser info under event
	 * "UpdatedPurchaserInfoListener" whenever the SDK reports a change, without any request from
	 * the game.
	 */
	@Override
    public void onReceived(PurchaserInfo purchaserInfo) 
	{
		int save_cur_map = RunnerJNILib.jCreateDsMap(null, null, null);
		RunnerJNILib.DsMapAddString(save_cur_map, "type", "RevenueCat");
		RunnerJNILib.DsMapAddString(save_cur_map, "event", "UpdatedPurchaserInfoListener");
		RunnerJNILib.DsMapAddString(save_cur_map, "purchaserInfo", purchaserInfo2json(purchaserInfo));
		RunnerJNILib.CreateAsynEventWithDSMap(save_cur_map, EVENT_OTHER_SOCIAL);
	}


	/**
	 * Runs on the calling thread and uses static Purchases calls rather than the shared instance;
	 * it yields two separate events, "isBillingSupported" and "subscriptionsAreSupported", whose
	 * arrival order depends on the callbacks.
	 */
	public void RevenueCat_isPurchasesAvailable()
	{	
		Purchases.isBillingSupported(activity, new Callback<Boolean>() {
			@Override
			public void onReceived(Boolean supported) 
			{
				int save_cur_map = RunnerJNILib.jCreateDsMap(null, null, null);
				RunnerJNILib.DsMapAddString(save_cur_map, "type", "RevenueCat");
				RunnerJNILib.DsMapAddString(save_cur_map, "event", "isBillingSupported");
				// Unboxes the Boolean, sending 1.0 for true and 0.0 for false.
				if (supported) 
				{
					RunnerJNILib.DsMapAddDouble(save_cur_map, "value", 1.0);
				} 
				else 
				{
					RunnerJNILib.DsMapAddDouble(save_cur_map, "value", 0.0);
				}
				RunnerJNILib.CreateAsynEventWithDSMap(save_cur_map, EVENT_OTHER_SOCIAL);
			}
		});
		Purchases.isFeatureSupported("subscriptions", activity, new Callback<Boolean>() {
			@Override
			public void onReceived(Boolean supported) 
			{
				int save_cur_map = RunnerJNILib.jCreateDsMap(null, null, null);
				RunnerJNILib.DsMapAddString(save_cur_map, "type", "RevenueCat");
				RunnerJNILib.DsMapAddString(save_cur_map, "event", "subscriptionsAreSupported");
				if (supported) 
				{
					RunnerJNILib.DsMapAddDouble(save_cur_map, "value", 1.0);
				} 
				else 
				{
					RunnerJNILib.DsMapAddDouble(save_cur_map, "value", 0.0);
				}
				RunnerJNILib.CreateAsynEventWithDSMap(save_cur_map, EVENT_OTHER_SOCIAL);
			}
		});
	}

	public String purchase2json(Purchase purch) 
	{
		try 
		{
			JSONObject temp = new JSONObject();
			temp.put("orderId",      		purch.getOrderId());
			temp.put("packageName",  		purch.getPackageName());
			// The millisecond timestamp is stored as a double.
			temp.put("purchaseTime", 		(double)(purch.getPurchaseTime()));
			temp.put("purchaseToken",		purch.getPurchaseToken());
			temp.put("signature",         	purch.getSignature());
			temp.put("sku",          		purch.getSku());
			// Stored as the number 1 or 0 rather than a JSON boolean.
			if(purch.isAutoRenewing())
				temp.put("autoRenewing",    1);
			else
				temp.put("autoRenewing",    0);
		
			return temp.toString();
		} catch (Exception e) {
			// Any JSON error yields null instead of a string.
			return null;
		}
	}

	/**
	 * Produces {"activeSubscriptions":[...],"purchasedSkus":[...]} with product identifiers as
	 * strings.
	 */
	public String purchaserInfo2json(PurchaserInfo info) 
	{
		try 
		{
			JSONObject temp = new JSONObject();
			
			JSONArray activeSubscriptions = new JSONArray();
			for (String entry : info.getActiveSubscriptions())
			{
				activeSubscriptions.put(entry);
			}
			temp.put("activeSubscriptions",    activeSubscriptions);
			
			JSONArray purchasedSkus = new JSONArray();
			for (String entry : info.getAllPurchasedSkus())
			{
				purchasedSkus.put(entry);
			}
			temp.put("purchasedSkus", purchasedSkus);
		
			return temp.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public String SkuDetails2json(SkuDetails details) 
	{
		try 
		{
			JSONObject temp = new JSONObject();
			temp.put("Description",      				details.getDescription());
			temp.put("FreeTrialPeriod",  				details.getFreeTrialPeriod());
			temp.put("IntroductoryPrice",  				details.getIntroductoryPrice());
			// The introductory micros go in as a JSON number, e.g. 1990000 for 1.99 in the price
			// currency.
			temp.put("IntroductoryPriceAmountMicros",	details.getIntroductoryPriceAmountMicros());
			temp.put("IntroductoryPriceCycles", 		details.getIntroductoryPriceCycles());
			temp.put("IntroductoryPricePeriod",         details.getIntroductoryPricePeriod());
			temp.put("Price",           				details.getPrice());
			// Sent as a string, unlike the introductory micros above, so a 4.99 price arrives as
			// "4990000".
			temp.put("PriceAmountMicros",          		String.valueOf(details.getPriceAmountMicros()));
			temp.put("PriceCurrencyCode",          		details.getPriceCurrencyCode());
			temp.put("Sku",              				details.getSku());
			temp.put("SubscriptionPeriod",              details.getSubscriptionPeriod());
			temp.put("Title",              				details.getTitle());
			temp.put("Type",              				details.getType());
			
			return temp.toString();
		} catch (Exception e) {
			return null;
		}
	}
}

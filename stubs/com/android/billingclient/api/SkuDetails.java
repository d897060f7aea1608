// Stand-in for Google Play Billing, a billing service these machines lack.
// It keeps a catalog entry's "product" object; each getter reads the key named like it, null
// (0 for numbers) when it is absent.
package com.android.billingclient.api;

import org.json.JSONObject;

public class SkuDetails
{
	private final JSONObject json;

	public SkuDetails(JSONObject json)
	{
		this.json = json;
	}

	public String getDescription() { return json.optString("description", null); }
	public String getFreeTrialPeriod() { return json.optString("freeTrialPeriod", null); }
	public String getIntroductoryPrice() { return json.optString("introductoryPrice", null); }
	public long getIntroductoryPriceAmountMicros() { return json.optLong("introductoryPriceAmountMicros"); }
	public int getIntroductoryPriceCycles() { return json.optInt("introductoryPriceCycles"); }
	public String getIntroductoryPricePeriod() { return json.optString("introductoryPricePeriod", null); }
	public String getPrice() { return json.optString("price", null); }
	public long getPriceAmountMicros() { return json.optLong("priceAmountMicros"); }
	public String getPriceCurrencyCode() { return json.optString("priceCurrencyCode", null); }
	/**
	 * Play Billing reads "productId" here, and its getters give an empty string rather than null
	 * for absent keys.
	 */
	public String getSku() { return json.optString("sku", null); }
	public String getSubscriptionPeriod() { return json.optString("subscriptionPeriod", null); }
	public String getTitle() { return json.optString("title", null); }
	public String getType() { return json.optString("type", null); }
}

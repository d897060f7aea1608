// Stand-in for Google Play Billing, a billing service these machines lack.
package com.android.billingclient.api;

public class Purchase
{
	private final String orderId;
	private final String packageName;
	private final long purchaseTime;
	private final String purchaseToken;
	private final String sku;
	private final boolean autoRenewing;

	/**
	 * Play Billing builds a Purchase from its JSON and signature; this takes fields.
	 */
	public Purchase(String orderId, String packageName, long purchaseTime, String purchaseToken, String sku, boolean autoRenewing)
	{
		this.orderId = orderId;
		this.packageName = packageName;
		this.purchaseTime = purchaseTime;
		this.purchaseToken = purchaseToken;
		this.sku = sku;
		this.autoRenewing = autoRenewing;
	}

	public String getOrderId() { return orderId; }
	public String getPackageName() { return packageName; }
	public long getPurchaseTime() { return purchaseTime; }
	public String getPurchaseToken() { return purchaseToken; }
	public String getSignature() { return null; } // the stand-in's store signs nothing
	public String getSku() { return sku; }
	public boolean isAutoRenewing() { return autoRenewing; }
}

// Stand-in for RevenueCat's purchases SDK, a billing service these machines lack.
package com.revenuecat.purchases;

import com.android.billingclient.api.SkuDetails;

public class Package
{
	private final String identifier;
	private final SkuDetails product;

	/**
	 * Lacks RevenueCat's package type and offering.
	 */
	public Package(String identifier, SkuDetails product)
	{
		this.identifier = identifier;
		this.product = product;
	}

	public String getIdentifier() { return identifier; }
	public SkuDetails getProduct() { return product; }
}

// Stand-in for RevenueCat's purchases SDK, a billing service these machines lack.
package com.revenuecat.purchases;

import java.util.Set;
import java.util.TreeSet;

/** A snapshot of what the user has paid for. */
public class PurchaserInfo
{
	private final Set<String> activeSubscriptions;
	private final Set<String> allPurchasedSkus;

	/**
	 * Only SKU sets; RevenueCat's PurchaserInfo also has entitlements.
	 */
	public PurchaserInfo(Set<String> activeSubscriptions, Set<String> allPurchasedSkus)
	{
		this.activeSubscriptions = new TreeSet<>(activeSubscriptions);
		this.allPurchasedSkus = new TreeSet<>(allPurchasedSkus);
	}

	public Set<String> getActiveSubscriptions() { return activeSubscriptions; }
	public Set<String> getAllPurchasedSkus() { return allPurchasedSkus; }
}

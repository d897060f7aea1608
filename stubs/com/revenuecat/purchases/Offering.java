// Stand-in for RevenueCat's purchases SDK, a billing service these machines lack.
package com.revenuecat.purchases;

import java.util.List;

public class Offering
{
	private final List<Package> availablePackages;

	/**
	 * Lacks RevenueCat's Offering identifier and description.
	 */
	public Offering(List<Package> availablePackages)
	{
		this.availablePackages = availablePackages;
	}

	public List<Package> getAvailablePackages() { return availablePackages; }
}

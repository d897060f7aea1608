// Stand-in for RevenueCat's purchases SDK, a billing service these machines lack.
package com.revenuecat.purchases;

public class Offerings
{
	private final Offering current;

	/**
	 * Lacks the all-offerings map.
	 */
	public Offerings(Offering current)
	{
		this.current = current;
	}

	public Offering getCurrent() { return current; }
}

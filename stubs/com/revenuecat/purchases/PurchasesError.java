// Stand-in for RevenueCat's purchases SDK, a billing service these machines lack.
package com.revenuecat.purchases;

public class PurchasesError
{
	private final String message;

	/**
	 * No error code, unlike RevenueCat.
	 */
	public PurchasesError(String message)
	{
		this.message = message;
	}

	public String getMessage() { return message; }
}

// Stand-in for RevenueCat's purchases SDK, a billing service these machines lack.
package com.revenuecat.purchases.interfaces;

public interface Callback<T>
{
	void onReceived(T result);
}

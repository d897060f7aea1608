// Stand-in for the game engine runner's activity, a host these machines lack.
package com.renratix.semental;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class RunnerActivity extends Activity
{
	public static Activity CurrentActivity;
	public static Handler ViewHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CurrentActivity = this;
	}
}

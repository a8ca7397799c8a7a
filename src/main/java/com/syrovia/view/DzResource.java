/*
 * Looks up strings, optionally formatted, from the application context's resources. Returns null
 * instead of throwing when the lookup fails.
 */
package com.syrovia.view;

public abstract class DzResource
{
	public static String getString(int id)
	{
		try
		{
			return DzContext.getApplicationContext().getResources().getString(id);
		}
		catch (Throwable e)
		{
		}

		return null;
	}

	public static String getString(int id, Object... formatArgs)
	{
		try
		{
			return DzContext.getApplicationContext().getResources().getString(id, formatArgs);
		}
		catch (Throwable e)
		{
		}

		return null;
	}

}

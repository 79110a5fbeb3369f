// Stand-in for an ad SDK that cannot be had (see README): this call shows no ad and does nothing.
package cn.bhotk;

import android.content.Context;

/**
 * Stand-in for a call into an ad SDK that cannot be had: it shows no ad and does nothing.
 */
public class jiaqhp
{
	public static void x(Context context)
	{
	}
}

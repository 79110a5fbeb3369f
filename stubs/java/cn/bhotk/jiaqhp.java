// Stand-in for an ad SDK that cannot be had (see README): this call shows no ad and does nothing.
package cn.bhotk;

import android.content.Context;

public class jiaqhp
{
	public static void x(Context context)
	{
	}
}

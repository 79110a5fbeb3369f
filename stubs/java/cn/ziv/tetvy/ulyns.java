// Stand-in for an ad SDK that cannot be had (see README): this start-up call starts nothing.
package cn.ziv.tetvy;

import android.content.Context;

/**
 * Stand-in for an ad SDK's start-up call that cannot be had: it starts nothing.
 */
public class ulyns
{
	public static void init(Context context)
	{
	}
}

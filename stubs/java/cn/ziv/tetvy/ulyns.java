// Stand-in for an ad SDK that cannot be had (see README): this start-up call starts nothing.
package cn.ziv.tetvy;

import android.content.Context;

public class ulyns
{
	public static void init(Context context)
	{
	}
}

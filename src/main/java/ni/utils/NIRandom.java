/*
 * Random values drawn from one shared static Random.
 */
package ni.utils;

import java.util.Random;

public class NIRandom 
{
	public static Random m_random = new Random();
	
	public static float randf( float min, float max)
	{
		float range = max - min;
		
		// The fraction nextInt(MAX_VALUE)/MAX_VALUE lies in [0, 1], since float rounding can reach
		// 1. Example: min 2, max 5 and fraction 0.5 give 3.5.
		return min + (range * ((float)m_random.nextInt(Integer.MAX_VALUE)/(float)Integer.MAX_VALUE));
	}
	
	public static int randInt()
	{
		return m_random.nextInt()*Integer.MAX_VALUE;
	}
	
	public static long randl( long min, long max)
	{
		long range = max-min;
		// Uses the same fraction in float arithmetic, then truncates toward zero: min 10, max 20
		// and fraction 0.55 give 15.5, returned as 15.
		return (long) (min +(range*((float)m_random.nextInt(Integer.MAX_VALUE)/(float)Integer.MAX_VALUE)));
	}
	
}

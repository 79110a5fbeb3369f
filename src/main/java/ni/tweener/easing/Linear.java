/*
 * Linear easing: the value changes by the same amount in each unit of time, so all three ease
 * methods give the same line.
 */
package ni.tweener.easing;

/**
 * Constant speed: every method gives b + c * t / d.
 */
public class Linear extends Easing 
{
	@Override
	public float easeIn(float t, float b, float c, float d) 
	{
		return easeNone(t, b, c, d);
	}

	@Override
	public float easeOut(float t, float b, float c, float d) 
	{
		return easeNone(t, b, c, d);
	}

	@Override
	public float easeInOut(float t, float b, float c, float d) 
	{
		return easeNone(t, b, c, d);
	}

	public float easeNone(float t, float b, float c, float d) 
	{
		// E.g. t 250, b 0, c 100, d 1000 gives 25.
		return c * t / d + b;
	}
}

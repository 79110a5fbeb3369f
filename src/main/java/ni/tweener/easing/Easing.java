/*
 * Base easing curve, called with elapsed time t, start b, change c and duration d.
 */
package ni.tweener.easing;

public abstract class Easing 
{
	public abstract float easeIn( float t, float b, float c, float d);
	public abstract float easeOut( float t, float b, float c, float d );
	public abstract float easeInOut( float t, float b, float c, float d );
}

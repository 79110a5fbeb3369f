/*
 * Bounce easing curve: easeOut rises to b + c with shrinking rebounds, easeIn mirrors it in time,
 * and easeInOut joins the two at half scale.
 */
package ni.tweener.easing;

public class Bounce extends Easing 
{

	@Override
	public float easeIn(float t, float b, float c, float d) 
	{
		return c - easeOut( d-t, 0, c, d) + b;
	}

	@Override
	public float easeOut(float t, float b, float c, float d) 
	{
		float v = t/d;
		float r = 0;
		// There are four parabola segments split at v = 1/2.75, 2/2.75 and 2.5/2.75. Example: v =
		// 0.5 falls in the second, giving 7.5625 * (0.5 - 1.5/2.75)^2 + 0.75, about 0.766, so r is
		// b + 0.766c; v = 1 gives b + c.
		if( v < (1/2.75f))
		{
			r = c * (7.5625f*v*v)+ b;
		}
		else if( v < (2/2.75f))
		{
			float postFix = v-=(1.5f/2.75f);
			r =  c*(7.5625f*v*postFix + .75f) + b;
		}
		else if( v<(2.5/2.75))
		{
			
			float postFix = v-=(2.25f/2.75f);
			r = c*(7.5625f*v*postFix + .9375f) + b;
		}
		else
		{
			float postFix = v -=(2.625f/2.75f);
			r = c*(7.5625f*v*postFix + .984375f)+b;
		}
		
		return r;
	}

	@Override
	public float easeInOut(float t, float b, float c, float d) 
	{
		if (t < d/2) return easeIn (t*2, 0, c, d) * .5f + b;
		else return easeOut (t*2-d, 0, c, d) * .5f + c*.5f + b;
	}

}

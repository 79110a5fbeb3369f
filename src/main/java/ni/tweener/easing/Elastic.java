/*
 * Elastic easing curve: a sine wave with period 0.3d (0.45d in easeInOut) whose amplitude c grows
 * or decays by powers of 2 around the target. Each method returns b at t = 0 and b + c at the
 * exact end point without evaluating the wave.
 */
package ni.tweener.easing;

public class Elastic extends Easing 
{
	@Override
	public float easeIn(float t, float b, float c, float d) 
	{
		float r = b;
		if( t!= 0)
		{
			float v = t/d;
			if( v==1)
			{
				r+=c;
			}
			else
			{
				float p = d* .3f;
				float a = c;
				float s = p/4.0f;
				float postFix = a* (float)Math.pow(2,10*(v-=1));
							
				r = (float)(b -( postFix*Math.sin((v*d-s)*(2*Math.PI)/p)));
			}
		}
		return r;
	}

	@Override
	public float easeOut( float t, float b, float c, float d) 
	{
		float r = b;
		if( t!=0)
		{
			float v = t/d;
			if( v==1)
			{
				r+=c;
			}
			else
			{
				float p = d*0.3f;
				float a = c;
				float s = p/4;
				float postFix = a*(float)Math.pow(2,-10*v);
				// Example with d = 1 and t = 0.5: postFix is c/32 and the sine angle is 17π/6,
				// whose sine is 0.5, so r = b + 1.015625c, just past the target.
				r = (float) (postFix * Math.sin( (v*d-s)*2*Math.PI/p) + c + b);
			}
		}
		
		return r;
	}

	@Override
	public float easeInOut(float t, float b, float c, float d) 
	{
		float r = b;
		if( t != 0)
		{
			float v = t/(d/2);
			if( v == 2) 
			{
				r+=c;
			}
			else
			{
				final float p = d*(.3f*1.5f);
				float a =c;
				float s = p/4;
				// v runs from 0 to 2 over the duration, so the halves switch at t = d/2, and v -=
				// 1 centres both halves on that point.
				if( v < 1)
				{
					v -= 1;
					r = (float) (b + -.5*((a*Math.pow(2,10*v))*Math.sin((v*d-s)*2*Math.PI/p)));
				}
				else
				{
					v-=1;
					final float postFix= a*(float)Math.pow(2, -10*v);
					r = (float) (b + c + postFix*Math.sin( (v*d-s)*2*Math.PI/p) *.5f);
				}
			}
		}
		return r;
	}
}

/*
 * Shared scratch vectors plus a lookup of y on the line through two points; lerp writes into the
 * static v3 and returns it, so each call overwrites the last result.
 */
package ni.engine.math;

import org.jbox2d.common.Vec2;

public class NIMath {

	public static Vector2 v1 = new Vector2();
	public static Vector2 v2 = new Vector2();
	public static Vector2 v3 = new Vector2();
	public static Vec2 vec1 = new Vec2();
	public static Vec2 vec2 = new Vec2();
	public static Vec2 vec3 = new Vec2();

	public static Vector2 lerp(Vector2 v1, Vector2 v2, float x) {
		// Points sharing an x value give an infinite or NaN slope; for (0,0) and (2,4) at x=1 the
		// slope is 2, so y is 2.
		float slope = (v1.y - v2.y) / (v1.x - v2.x);
		v3.y = v1.y + (x-v1.x) * slope; 
		v3.x = x;
		
		return v3;
	}
	
}

/*
 * Mutable 2D point built on Android's PointF, with in-place component-wise add and multiply, an
 * add that returns a copy, normalization and a signed angle.
 */
package ni.engine.math;

import android.graphics.Point;
import android.graphics.PointF;

public class Vector2 extends PointF {

	public Vector2() {
		super();
	}
	
	public Vector2(Vector2 v) {
		super(v.x, v.y);
	}
	
	public Vector2(Point v) {
		super(v);
	}
	
	public Vector2(float x, float y) {
		super(x, y);
	}
	
	public void add(PointF v) {
		x += v.x;
		y += v.y;
	}
	
	public Vector2 addCpy(Vector2 v) {
		Vector2 retVector = new Vector2(this);
		retVector.add(v);
		
		return retVector;
	}
	
	public void mul(PointF v) {
		x *= v.x;
		y *= v.y;
	}
	
	public void mul(float f) {
		x *= f;
		y *= f;
	}
	
	public void normalize() {
		// Divides by the length, so a zero vector ends up with NaN components.
		mul(1/length());
	}
	
	/**
	 * Returns the angle from this vector to b in degrees, with the sign taken from the cross
	 * product: from (1,0) to (0,1) acos(0) is 90 and the cross product is 1, so the result is +90.
	 */
	public float angle(Vector2 b) {
		float cosA, mag_a, mag_b, sign; 
		mag_a = (float) Math.sqrt(this.x*this.x + this.y*this.y);
		mag_b = (float) Math.sqrt(b.x*b.x + b.y*b.y);
		cosA = (this.x*b.x + this.y*b.y)/(mag_a*mag_b);
		sign = (this.x*b.y - this.y*b.x < 0) ? -1.0f : 1.0f;
		return (float) (sign*Math.toDegrees(Math.acos(cosA)));
	}

	@Override
	public String toString() {
		return "[" + x + ", " + y + "]";
	}
	
}

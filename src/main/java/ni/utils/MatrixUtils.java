/*
 * Reads parts of a 3x3 matrix stored row-major in a 9-float array: the translation from indices 2
 * and 5, the X axis from column 0 and the Y axis from column 1. The out variants write into the
 * caller's Vector2 instead of allocating a new one.
 */
package ni.utils;

import ni.engine.math.Vector2;

public class MatrixUtils 
{
	public static Vector2 getPosition(float[] mat)
	{
		Vector2 p = new Vector2();
		p.x = mat[2];
		p.y = mat[5];
		return p;
	}
	
	public static Vector2 getXVector( float[] mat)
	{
		Vector2 v = new Vector2();
		v.x=mat[0];
		v.y=mat[3];
		return v;
	}
	
	public static Vector2 getYVector( float[] mat)
	{
		Vector2 v = new Vector2();
		v.x=mat[1];
		v.y=mat[4];
		return v;
	}
	
	public static void getPosition(float[] mat, Vector2 out)
	{
		out.x = mat[2];
		out.y = mat[5];
	}
	
	public static void getXVector( float[] mat, Vector2 out)
	{
		
		out.x=mat[0];
		out.y=mat[3];
	}
	
	public static void getYVector( float[] mat, Vector2 out)
	{
		out.x=mat[1];
		out.y=mat[4];
	}
}

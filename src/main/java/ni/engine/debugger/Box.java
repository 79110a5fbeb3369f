/*
 * Debug marker that reads only the translation from a 3x3 Android matrix and draws an unfilled
 * circle of radius m_Rayon at that point, in the caller's color.
 */
package ni.engine.debugger;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import ni.engine.math.Vector2;

public class Box {
	public Vector2 m_position	= new Vector2();
	public Vector2 m_xAxis		= new Vector2();
	public Vector2 m_yAxis		= new Vector2();
	
	/**
	 * Radius in pixels of the drawn circle.
	 */
	public float m_Rayon     = 25.0F;
	public float m_scaleFactor = 50.0F;

	
	public void init(float[] values)
	{
		m_position.x = values[Matrix.MTRANS_X];
		m_position.y = values[Matrix.MTRANS_Y];	
	}
	
	public void draw(Canvas canvas, Paint paint,int color)
	{
		paint.setStrokeWidth(2.0F);
		paint.setStrokeCap(Paint.Cap.ROUND);
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setAlpha(255);
		paint.setColor(color);
		
		canvas.drawCircle(m_position.x, m_position.y, m_Rayon, paint);

	}
}

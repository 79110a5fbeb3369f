/*
 * Debug gizmo that reads a 3x3 Android matrix into an origin and two axis vectors, then draws them
 * as lines from the origin: red for x, blue for y.
 */
package ni.engine.debugger;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import ni.engine.math.Vector2;

public class Axis {
	public Vector2 m_position	= new Vector2();
	public Vector2 m_xAxis		= new Vector2();
	public Vector2 m_yAxis		= new Vector2();
	
	public float m_scaleFactor = 50.0F;
	
	public void init(float[] values)
	{
		m_position.x = values[Matrix.MTRANS_X];
		m_position.y = values[Matrix.MTRANS_Y];
		
		// Axes are the columns of the transform matrix
		m_xAxis.x = values[Matrix.MSCALE_X];
		m_xAxis.y = values[Matrix.MSKEW_Y];
		
		m_yAxis.x = values[Matrix.MSKEW_X];
		m_yAxis.y = values[Matrix.MSCALE_Y];
	}
	
	public void draw(Canvas canvas, Paint paint)
	{
		paint.setStrokeWidth(2.0F);
		paint.setStrokeCap(Paint.Cap.ROUND);
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setAlpha(255);
		
		// XAxis
		m_xAxis.mul(m_scaleFactor);
		Vector2 npos = m_position.addCpy(m_xAxis);
		paint.setColor(Color.RED);
		canvas.drawLine(m_position.x, m_position.y, npos.x, npos.y, paint);
		
		// YAxis
		m_yAxis.mul(m_scaleFactor);
		npos = m_position.addCpy(m_yAxis);
		paint.setColor(Color.BLUE);
		canvas.drawLine(m_position.x, m_position.y, npos.x, npos.y, paint);
	}
}

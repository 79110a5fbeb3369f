/*
 * Hooks a Jbox2dDebugDraw into the engine's Box2D world. On each draw it renders the world's debug
 * shapes, then walks the display tree from the engine root and draws an Axis at every object whose
 * m_drawAxis is set.
 */
package ni.engine.debugger;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import ni.engine.DisplayObject;
import ni.engine.NIEngine2D;
import ni.engine.debugger.jbox2d.Jbox2dDebugDraw;

import org.jbox2d.callbacks.DebugDraw;

public class NIDebugger {
	
	private Jbox2dDebugDraw m_debugDraw;
	private float[] m_matrixValues = new float[9];
	private Axis m_axis = new Axis();

	
	public NIDebugger(NIEngine2D engine, Canvas canvas) {
		m_debugDraw = new Jbox2dDebugDraw(engine, canvas);
		// Enables shapes, joints, bounding boxes, centers of mass and pairs.
		m_debugDraw.setFlags(
				DebugDraw.e_shapeBit | 
				DebugDraw.e_jointBit  | 
				DebugDraw.e_aabbBit   |
				DebugDraw.e_centerOfMassBit |
				DebugDraw.e_pairBit
				); 
		engine.getBox2dWorld().setDebugDraw(m_debugDraw);
	}
	
	public Jbox2dDebugDraw getDebugDraw()
	{
		return m_debugDraw;
	}
	
	public void draw(NIEngine2D engine,Canvas canvas, Paint paint)
	{
		engine.getBox2dWorld().drawDebugData();
		draw(engine.m_root, canvas, paint);
	}

	protected void draw(DisplayObject displayObject,Canvas canvas, Paint paint)
	{
		if (displayObject.m_drawAxis)
		{
			Matrix cbn = displayObject.getCombinedMatrix();
			// One value array and one Axis are reused for every node, so each is refilled just
			// before use.
			cbn.getValues(m_matrixValues);
			m_axis.init(m_matrixValues);
			m_axis.draw(canvas, paint);
		}
		// Draw children
		for (int i = 0; i < displayObject.getNumChildren(); i++)
			draw(displayObject.getChild(i), canvas, paint);
	}
}

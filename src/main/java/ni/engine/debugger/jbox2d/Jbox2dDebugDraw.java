/*
 * Renders JBox2D debug output onto an Android Canvas. The world calls these callbacks; each
 * converts world points to screen points through the viewport given to the base class and draws
 * lines with one shared Paint. Polygons, segments and transforms are drawn; points and circles are
 * only logged.
 */
package ni.engine.debugger.jbox2d;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import ni.engine.NIEngine2D;

import org.jbox2d.callbacks.DebugDraw;
import org.jbox2d.common.Color3f;
import org.jbox2d.common.Transform;
import org.jbox2d.common.Vec2;

public class Jbox2dDebugDraw extends DebugDraw {
    private Paint  m_paint = new Paint();
    private Canvas m_canvas;
    private float m_scale;
    /**
     * Preallocated scratch vectors, so drawing needs no new Vec2 per call.
     */
    private final Vec2 sp1 = new Vec2();
    private final Vec2 sp2 = new Vec2();
    private final Vec2 sp3 = new Vec2();
    private final Vec2 sp4 = new Vec2();

    public Jbox2dDebugDraw(NIEngine2D engine, Canvas canvas) {
        super(engine.m_viewport);
        this.m_canvas = canvas;
    }
	
	@Override
	public void drawPoint(Vec2 argPoint, float argRadiusOnScreen, Color3f argColor) {
		Log.d(NIEngine2D.TAG, "drawPoint");
	}
	
	@Override
	public void drawSolidPolygon(Vec2[] vertices, int vertexCount, Color3f color) {
		m_paint.setStrokeWidth(2.0F);
		// Color3f channels run from 0 to 1; for example, (1, 0.5, 0) rounds to rgb(255, 128, 0).
		int col = Color.rgb(Math.round(color.x*255.f), Math.round(color.y*255.f), Math.round(color.z*255.f));
		m_paint.setColor(col);
		// Draws each edge between consecutive vertices, then the closing edge from the last vertex
		// to the first, so a triangle gives two loop lines plus one.
		for (int i = 0; i < vertexCount-1; i++) {
			getWorldToScreenToOut(vertices[i], sp1);
			getWorldToScreenToOut(vertices[i+1], sp2);
			m_canvas.drawLine(sp1.x, sp1.y, sp2.x, sp2.y, m_paint);
		}
		getWorldToScreenToOut(vertices[vertexCount-1], sp1);
		getWorldToScreenToOut(vertices[0], sp2);
		m_canvas.drawLine(sp1.x, sp1.y, sp2.x, sp2.y, m_paint);
	}

	
	@Override
	public void drawCircle(Vec2 center, float radius, Color3f color) {
		Log.d(NIEngine2D.TAG, "drawCircle");
	}
	
	@Override
	public void drawSolidCircle(Vec2 center, float radius, Vec2 axis, Color3f color) {
		Log.d(NIEngine2D.TAG, "drawSolidCircle");
	}
	
	@Override
	public void drawSegment(Vec2 p1, Vec2 p2, Color3f color) {
		m_paint.setStrokeWidth(2.0F);
		int col = Color.rgb(Math.round(color.x*255.f), Math.round(color.y*255.f), Math.round(color.z*255.f));
		m_paint.setColor(col);
		getWorldToScreenToOut(p1, sp1);
		getWorldToScreenToOut(p2, sp2);
		m_canvas.drawLine(sp1.x, sp1.y, sp2.x, sp2.y, m_paint);
	}
	
	@Override
	public void drawTransform(Transform xf) {
		getWorldToScreenToOut(xf.position, sp1);
		sp2.setZero();
		// Axis lines are 0.4 world units long before screen conversion.
		float k_axisScale = 0.4f;
		
		m_paint.setStrokeWidth(2.0F);
		int col = Color.rgb(255, 0, 0);
		m_paint.setColor(col);
		// Red line along the rotation's first column, the body's local x axis.
		sp2.x = xf.position.x + k_axisScale * xf.R.col1.x;
		sp2.y = xf.position.y + k_axisScale * xf.R.col1.y;
		getWorldToScreenToOut(sp2, sp2);
		m_canvas.drawLine(sp1.x, sp1.y, sp2.x, sp2.y, m_paint);

		// Green line along the second column, the local y axis; sp1 still holds the screen origin.
		col = Color.rgb(0, 255, 0);
		m_paint.setColor(col);
		sp2.x = xf.position.x + k_axisScale * xf.R.col2.x;
		sp2.y = xf.position.y + k_axisScale * xf.R.col2.y;
		getWorldToScreenToOut(sp2, sp2);
		m_canvas.drawLine(sp1.x, sp1.y, sp2.x, sp2.y, m_paint);
	}
	
	@Override
	public void drawString(float x, float y, String s, Color3f color) {
	}
	
}

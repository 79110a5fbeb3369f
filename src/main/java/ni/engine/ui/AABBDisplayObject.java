/*
 * Attaches a static Box2D sensor body to a display object and keeps that body at the object's
 * on-screen position. The constructor prepares the fixture, box shape and body definition. The
 * body is created from them on OBJECT_ADDED_TO_STAGE and destroyed on OBJECT_REMOVED. Each draw
 * converts the object's screen position to world coordinates and moves the body there.
 */
package ni.engine.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import ni.engine.DisplayObject;
import ni.engine.NIEngine2D;
import ni.engine.event.Event;
import ni.engine.event.EventType;
import ni.engine.event.NIEngine2DEventListener;
import ni.utils.MatrixUtils;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;

public class AABBDisplayObject extends DisplayObject implements
		NIEngine2DEventListener {
	protected Body m_body = null;

	protected FixtureDef m_fictureDef = null;
	protected PolygonShape m_polygonShape = null;
	protected BodyDef m_bodyDef = null;

	public AABBDisplayObject() {
		m_fictureDef = new FixtureDef();
		m_fictureDef.density = 1.0f;
		m_fictureDef.restitution = 1.0f;
		// As a sensor, the fixture reports overlaps but gets no collision response.
		m_fictureDef.isSensor = true;

		m_polygonShape = new PolygonShape();
		// The default box is 1 by 1 world unit in half-extents, centered on the body origin;
		// subclasses resize it with setAsBox before the body is built.
		m_polygonShape.setAsBox(1f, 1f, new Vec2(0, 0), 0);

		m_fictureDef.shape = m_polygonShape;

		m_bodyDef = new BodyDef();
		m_bodyDef.type = BodyType.STATIC;

		addEventListener(EventType.OBJECT_ADDED_TO_STAGE, this, false);
		addEventListener(EventType.OBJECT_REMOVED, this, false);
	}

	/**
	 * Any body already held is destroyed in the world before the new one is stored, so the object
	 * never holds two bodies; passing null only destroys the current one.
	 */
	public void setBody(Body body) {
		if (m_body != null)
			NIEngine2D.getEngine().getBox2dWorld().destroyBody(m_body);

		m_body = body;
	}

	public Body getBody() {
		return m_body;
	}

	@Override
	public void onEvent(Event e) {
		NIEngine2D engine = NIEngine2D.getEngine();
		if (e.m_eventType == EventType.OBJECT_ADDED_TO_STAGE) {
			m_body = engine.getBox2dWorld().createBody(m_bodyDef);
			m_body.createFixture(m_fictureDef);
			// User data points back to this object, so a body found in the world can be mapped to
			// its display object.
			m_body.setUserData(this);
		} else if (e.m_eventType == EventType.OBJECT_REMOVED) {
			engine.getBox2dWorld().destroyBody(this.m_body);
			// Cleared so that setBody and AABBSprite.setBitmap find no body to destroy a second
			// time.
			m_body = null;
		}
	}

	@Override
	public void draw(Canvas c, Paint p, Matrix combinedMatrix) {
		// The parent matrix combined with the local matrix has the object's screen position as its
		// translation.
		m_combinedMatrixCpy.set(combinedMatrix);
		m_combinedMatrixCpy.preConcat(getLocalCombinedMatrix());
		
		m_combinedMatrixCpy.getValues(m_matValues);
		MatrixUtils.getPosition(m_matValues, m_v1);
		m_vec1.set(m_v1.x, m_v1.y);
		NIEngine2D.getEngine().getViewport()
				.getScreenToWorld(m_vec1, m_vec2);
		// m_body exists only between being added to the stage and being removed, so draw relies on
		// the object being on stage; m_rotation is in degrees and converted to radians, e.g. 90
		// becomes about 1.571.
		m_body.setTransform(m_vec2, (float) Math.toRadians(m_rotation));
		super.draw(c, p, combinedMatrix);
	}
}

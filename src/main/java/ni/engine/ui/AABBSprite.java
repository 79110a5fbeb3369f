/*
 * Draws a bitmap over the sensor body and turns a short press and release on the sprite into a
 * CLICK event. setBitmap sizes the body's box from the bitmap and centers the sprite on its
 * position. onEvent tracks whether the current press started on this sprite, and cancels it once
 * the finger strays more than 8 pixels from where it went down. On TOUCH_UP_TARGET, a new CLICK is
 * dispatched only if the press survived.
 */
package ni.engine.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import ni.engine.NIEngine2D;
import ni.engine.event.ClickEvent;
import ni.engine.event.Event;
import ni.engine.event.EventType;
import ni.engine.math.NIMath;
import ni.engine.math.Vector2;

public class AABBSprite extends AABBDisplayObject {
	protected Bitmap m_bitmap;
	
	private boolean m_hasTouchDown = false;
	private Vector2 m_touchDown = new Vector2();
	
	/**
	 * Until setBitmap is called, anything that reads getOriginalWidth or getOriginalHeight
	 * dereferences the null bitmap.
	 */
	public AABBSprite() {
		m_bitmap = null;
	
		addEventListener(EventType.TOUCH_DOWN, this, false);
		addEventListener(EventType.TOUCH_DOWN_TARGET, this, false);
		addEventListener(EventType.TOUCH_UP_TARGET, this, false);
		addEventListener(EventType.MOVE_EVENT, this, false);
	}
	
	public AABBSprite(Bitmap bmp) {
		m_bitmap = bmp;
		alignCenter();
		setBitmap(bmp);
	
		addEventListener(EventType.TOUCH_DOWN, this, false);
		addEventListener(EventType.TOUCH_DOWN_TARGET, this, false);
		addEventListener(EventType.TOUCH_UP_TARGET, this, false);
		addEventListener(EventType.MOVE_EVENT, this, false);
	}
	
	public void alignCenter() {
		// Offsets the drawing by half the bitmap, so the position names the center, where the box
		// sits; a 64 by 32 bitmap gives (-32, -16).
		setLocalPostion(-getOriginalWidth() / 2.f, -getOriginalHeight() / 2.f);
	}

	public void setBitmap(Bitmap bmp) {
		m_bitmap = bmp;
		float scale = NIEngine2D.getEngine().getBox2DScaleFactor();
		// Half-extents are converted from pixels to world units: a 64 by 32 bitmap with scale 32
		// gives a half-width of 1 and a half-height of 0.5.
		m_polygonShape.setAsBox(getOriginalWidth() / 2.f / scale, getOriginalHeight() / 2.f / scale);
		
		// If the body is already in the world, it is replaced by one whose fixture is built from
		// the resized shape; setPosition then reapplies the current position.
		if (m_body != null) {
			NIEngine2D.getEngine().getBox2dWorld().destroyBody(m_body);
			m_body = NIEngine2D.getEngine().getBox2dWorld().createBody(m_bodyDef);
			m_body.createFixture(m_fictureDef);
			m_body.setUserData(this);
			setPosition(getPosition().x, getPosition().y);
		}
		
		alignCenter();
	}
	
	@Override
	public int getOriginalWidth() {
			return m_bitmap.getWidth();
	}

	@Override
	public int getOriginalHeight() {
			return m_bitmap.getHeight();
	}
	
	@Override
	public void draw(Canvas c, Paint p, Matrix combinedMatrix) {
		if (m_isVisible) {
			// The float alpha is rounded to the integer alpha that Paint takes.
			p.setAlpha(Math.round(m_alpha));
			p.setDither(true);
			Matrix cbn = m_combinedMatrixCpy;
			cbn.set(combinedMatrix);
			// The bitmap is placed with getLocalDrawCombinedMatrix, while super.draw places the
			// body with getLocalCombinedMatrix.
			cbn.preConcat(getLocalDrawCombinedMatrix());
			c.drawBitmap(m_bitmap, cbn, p);
		}
		// Runs even when invisible, so the body keeps following the sprite.
		super.draw(c, p, combinedMatrix);
	}

	@Override
	public void onEvent(Event e) {
		super.onEvent(e);
		// Every press clears the flag first; the engine sends TOUCH_DOWN before TOUCH_DOWN_TARGET.
		if (e.m_eventType == EventType.TOUCH_DOWN) {
			m_hasTouchDown = false;
		} else if (e.m_eventType == EventType.TOUCH_DOWN_TARGET) {
			MotionEvent me = e.m_orgEvent;
			// Only the first pointer is recorded.
			m_touchDown.set(me.getX(0), me.getY(0));
			m_hasTouchDown = true;
		} else if (e.m_eventType == EventType.TOUCH_UP) {
			m_hasTouchDown = false;
		} else if (e.m_eventType == EventType.MOVE_EVENT) {
			if (m_hasTouchDown) {
				MotionEvent me = e.m_orgEvent;
				// NIMath.v1 is a shared scratch vector that ends up holding the start point minus
				// the current point. Moving from (100,100) to (106,107) gives a length of about
				// 9.2, which is over 8, so the click is cancelled.
				NIMath.v1.set(me.getX(0), me.getY(0));
				NIMath.v1.mul(-1.0f);
				NIMath.v1.add(m_touchDown);
				if (NIMath.v1.length() > 8.0f) {
					m_hasTouchDown = false;
				}
			}
		} else if (e.m_eventType == EventType.TOUCH_UP_TARGET) {
			if (m_hasTouchDown) {
				ClickEvent ev = (ClickEvent) e;
				// A fresh event is built for each click, carrying the release position.
				ClickEvent evt = new ClickEvent(EventType.CLICK);
				evt.m_target = this;
				evt.m_touchPosition.set(ev.m_touchPosition);
				dispatchEvent(evt, true);
			}
			// Reset whether or not a click fired, so the next press starts clean.
			m_hasTouchDown = false;
		}
	}

}

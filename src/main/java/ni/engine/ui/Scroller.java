/*
 * Scrolls a child container vertically by drag, with inertia after release. MOVE_EVENT shifts the
 * container by each finger step and keeps m_dataLimit aligned. TOUCH_UP turns the last step into a
 * speed in pixels per millisecond. Each TIME_EVENT advances the container by speed times elapsed
 * time, and getScrollY clamps it within margins of the container limit, zeroing the vertical speed
 * at an edge. TOUCH_DOWN stops the inertia.
 */
package ni.engine.ui;

import android.graphics.RectF;
import android.view.MotionEvent;

import ni.engine.DisplayObject;
import ni.engine.event.Event;
import ni.engine.event.EventType;
import ni.engine.event.TimeEvent;
import ni.engine.math.NIMath;
import ni.engine.math.Vector2;

public class Scroller extends DisplayObject {
	/**
	 * Null means no drag is in progress; the first move of a drag only records its start point and
	 * time.
	 */
	protected Vector2 m_lastMove = null;
	protected Vector2 m_actualMove = new Vector2();

	protected long m_lastTime = 0;
	protected long m_actualTime = 0;

	protected Vector2 m_speed = new Vector2();

	protected RectF m_containerLimit = new RectF();
	protected RectF m_dataLimit = new RectF();

	protected float m_marginTop = 20.f;
	protected float m_marginBottom = 20.f;

	protected DisplayObject m_container = new DisplayObject();

	public Scroller() {
		addEventListener(EventType.MOVE_EVENT, this, true);
		addEventListener(EventType.TOUCH_UP, this, true);
		addEventListener(EventType.TIME_EVENT, this, true);
		addEventListener(EventType.TOUCH_DOWN, this, true);

		addChild(m_container);
	}

	/**
	 * Both rectangles are kept by reference, so scrolling changes the top and bottom of the
	 * caller's data rectangle.
	 */
	public void setLimit(RectF container, RectF data) {
		m_containerLimit = container;
		m_dataLimit = data;
	}

	public void addItem(DisplayObject item) {
		m_container.addChild(item);
	}

	@Override
	public void onEvent(Event e) {
		super.onEvent(e);
		if (e.m_eventType == EventType.MOVE_EVENT) {
			MotionEvent ev = e.m_orgEvent;
			if (m_lastMove == null) {
				m_lastMove = new Vector2(ev.getX(0), ev.getY(0));
				m_actualMove.set(m_lastMove);
				m_lastTime = ev.getEventTime();
			} else {
				m_actualTime = ev.getEventTime();
				// The previous point moves into m_lastMove and the new point into m_actualMove;
				// their difference is this step.
				m_lastMove.set(m_actualMove);
				m_actualMove.set(ev.getX(0), ev.getY(0));

				// NIMath.v1 saves the previous point, so m_lastMove can be restored after it is
				// temporarily turned into the step.
				NIMath.v1.set(m_lastMove);
				m_lastMove.mul(-1.f);
				m_lastMove.add(m_actualMove);

				m_container.setPosition(m_container.getPosition().x,
						m_container.getPosition().y + m_lastMove.y);

				float h = m_dataLimit.height();
				// Moves the data rectangle to the container's new y while keeping its height.
				m_dataLimit.top = m_container.getPosition().y;
				m_dataLimit.bottom = m_dataLimit.top + h;

				m_lastMove.set(NIMath.v1);
			}
		} else if (e.m_eventType == EventType.TOUCH_UP) {
			if (m_lastMove != null) {
				// Turns the last two points into the final step, e.g. y 200 then 230 gives 30.
				m_lastMove.mul(-1.f);
				m_lastMove.add(m_actualMove);
				m_lastTime = m_actualTime;
				m_actualTime = e.m_orgEvent.getEventTime();

				// Event times are milliseconds, so 30 pixels over 15 ms gives 2 pixels per ms. A
				// release in the same millisecond as the last move counts as 1 ms.
				float deltaTime = Math.max(1, m_actualTime - m_lastTime);
				m_speed.set(m_lastMove.x / deltaTime, m_lastMove.y / deltaTime);

				// Ends the drag, so the next MOVE_EVENT starts a new one.
				m_lastMove = null;
			}
		}

		else if (e.m_eventType == EventType.TIME_EVENT) {
			TimeEvent te = (TimeEvent) e;

			NIMath.v1.set(m_speed);
			// Speed times the tick's m_deltaTime gives this tick's displacement.
			NIMath.v1.mul(te.m_deltaTime);

			Vector2 pos = m_container.getPosition();
			
			float deltax = NIMath.v1.x;
			float nx = pos.x + deltax;
			// A horizontal position that reaches either side of the container limit snaps back to
			// 0.
			if (nx <= m_containerLimit.left || nx + m_dataLimit.width() >= m_containerLimit.right){ 
				nx = 0.f;
			}
			
			float ny = getScrollY(NIMath.v1.y);
			
			m_container.setPosition(nx, ny);
			
			// Uses the vertical step after getScrollY, which is zero when clamped, so the data
			// rectangle stops with the container.
			m_dataLimit.top += NIMath.v1.y;
			m_dataLimit.bottom += NIMath.v1.y;
			
		} else if (e.m_eventType == EventType.TOUCH_DOWN) {
			m_speed.set(0, 0);
		}
	}

	private float getScrollY(float deltay) {
		Vector2 pos = m_container.getPosition();
		float ny = pos.y + deltay;

		// movin outside top
		if (ny >= m_containerLimit.top + m_marginTop) {
			ny = m_containerLimit.top + m_marginTop;
			m_speed.set(m_speed.x, 0);
			NIMath.v1.set(NIMath.v1.x, 0.f);

			// movin outside bottom
		} else if (pos.y + m_dataLimit.height() + deltay <= m_containerLimit.bottom
				- m_marginBottom) {
			ny = m_containerLimit.height() - m_dataLimit.height()
					- m_marginBottom;
			m_speed.set(m_speed.x, 0);
			NIMath.v1.set(NIMath.v1.x, 0.f);
		}
		return ny;
	}
}

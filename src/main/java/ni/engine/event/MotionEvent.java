/*
 * Move event whose type is always MOVE_EVENT_TARGET, built with its target object and the touch
 * coordinates copied into a new position vector.
 */
package ni.engine.event;

import ni.engine.DisplayObject;
import ni.engine.math.Vector2;

public class MotionEvent extends Event {

	public Vector2 m_touchPosition;
	
	public MotionEvent(DisplayObject targetObject, float x, float y) {
		super(EventType.MOVE_EVENT_TARGET);
		m_touchPosition = new Vector2();
		m_target = targetObject;
		m_touchPosition.x = x;
		m_touchPosition.y = y;
	}
}

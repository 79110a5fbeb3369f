/*
 * Base event holding its type, its targets, optional user data and the raw Android touch event;
 * stopPropagation clears a flag that canPropagate reports, and nothing here sets it back.
 */
package ni.engine.event;

import ni.engine.DisplayObject;

public class Event {

	public DisplayObject m_target;
	public DisplayObject m_currentTarget;
	public EventType m_eventType;
	public Object m_userData = null;
	public android.view.MotionEvent m_orgEvent = null;
	
	private boolean m_propagate = true;
	
	public Event(EventType eventType) {
		m_eventType = eventType;
	}
	
	public void stopPropagation() {
		m_propagate = false;
	}
	
	public boolean canPropagate() {
		return m_propagate;
	}
	
}

/*
 * Event carrying a touch position that starts at (0, 0) for the given type.
 */
package ni.engine.event;

import ni.engine.math.Vector2;

public class ClickEvent extends Event {

	public Vector2 m_touchPosition;
	
	public ClickEvent(EventType eventType) {
		super(eventType);
		m_touchPosition = new Vector2();
	}

}

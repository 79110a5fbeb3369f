/*
 * Pairs an event type with its listener and a bubbling flag; the two-argument constructor leaves
 * bubbling off.
 */
package ni.engine.event;

public class EventHolder {

	public NIEngine2DEventListener m_listener;
	public EventType m_type;
	public boolean m_useBubbling = false;
	 
	public EventHolder(EventType type, NIEngine2DEventListener listener) {
		m_type = type;
		m_listener = listener;
	}
	
	public EventHolder(EventType type, NIEngine2DEventListener listener, boolean useBubbling) {
		m_type = type;
		m_listener = listener;
		m_useBubbling = useBubbling;
	}
}

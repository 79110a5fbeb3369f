/*
 * Event carrying a time delta that MovieClip adds to its frame timer.
 */
package ni.engine.event;

public class TimeEvent extends Event {

	public long m_deltaTime = 0;
	
	public TimeEvent(EventType eventType, long deltaTime) {
		super(eventType);
		m_deltaTime = deltaTime;
	}

}

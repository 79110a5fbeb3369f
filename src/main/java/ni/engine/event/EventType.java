/*
 * Kinds of events; handlers match an event's m_eventType against these values.
 */
package ni.engine.event;

public enum EventType {
	TIME_EVENT,
	MOVE_EVENT_TARGET,
	MOVE_EVENT,
	TOUCH_DOWN,
	TOUCH_DOWN_TARGET,
	TOUCH_UP,
	TOUCH_UP_TARGET,
	OBJECT_REMOVED,
	OBJECT_ADDED,
	OBJECT_ADDED_TO_STAGE,
	CLICK
}

package ni.engine.event;

public interface NIEngine2dEventDispatcher {
	
	/**
	 * Bubbling is chosen when registering and again when dispatching.
	 */
	public void addEventListener(EventType type, NIEngine2DEventListener listener, boolean useBubbling);
	
	/*
	 * FIXME Should Event have a use "bubbling"?
	 */
	public void dispatchEvent(Event event, boolean useBubbling);
	
}

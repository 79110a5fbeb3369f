/*
 * Single callback through which listeners such as MovieClip receive dispatched events.
 */
package ni.engine.event;

public interface NIEngine2DEventListener {

	public void onEvent(Event event);
	
}

/*
 * Callbacks that TweenerParams fires on start, on each field update and on end, passing its user
 * data.
 */
package ni.tweener.event;

import ni.tweener.TweenerParams;

public interface TweenerEventListener 
{
	public void onTweenUpdated( TweenerParams	e, Object userdata);
	public void onTweenStart( TweenerParams		e, Object userdata);
	public void onTweenEnd( TweenerParams		e, Object userdata);
}

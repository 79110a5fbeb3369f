/*
 * Base for animations of one DisplayObject: subclasses start motion in execute, track m_isPlaying,
 * and call dispatchEvent so registered listeners learn when the animation ends.
 */
package ni.engine.animation;

import java.util.ArrayList;

import ni.engine.DisplayObject;

public abstract class Animation {
	public static final int ANIMATION_START = 0;
	public static final int ANIMATION_UPDATE = 1;
	public static final int ANIMATION_END = 2;

	ArrayList<AnimationEventListener> m_listeners = new ArrayList<AnimationEventListener>();
	
	DisplayObject m_target = null;
	
	protected boolean m_isPlaying = false;
	
	public Animation(DisplayObject target)
	{
		m_target = target;
	}
	
	public void execute()
	{
	}
	
	public void addEventListener(AnimationEventListener listener)
	{
		m_listeners.add(listener);
	}
	
	public boolean isPlaying()
	{
		return m_isPlaying;
	}
	
	/**
	 * Only ANIMATION_END reaches listeners, in the order they were added; other types pass through
	 * the loop without effect.
	 */
	protected void dispatchEvent(int type)
	{
		for (int i = 0; i < m_listeners.size(); i++)
		{
			switch (type) {
			case ANIMATION_END:
				m_listeners.get(i).onAnimationEnd(this);
				break;
			}
		}
	}
}

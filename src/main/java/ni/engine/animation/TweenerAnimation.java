/*
 * Animation driven by a Tweener tween. It keeps the easing, method and duration that subclasses
 * use to build TweenerParams, and turns tween callbacks into isPlaying changes and an end event.
 */
package ni.engine.animation;

import ni.engine.DisplayObject;
import ni.tweener.TweenerParams;
import ni.tweener.easing.Easing;
import ni.tweener.easing.EasingMethod;
import ni.tweener.event.TweenerEventListener;

public class TweenerAnimation extends Animation implements TweenerEventListener {
	protected EasingMethod m_method;
	protected long m_duration;
	protected Easing m_easing = null;
	protected TweenerParams m_params = null;
	
	public TweenerAnimation(DisplayObject target, Easing easing, EasingMethod method, long duration) {
		super(target);
		m_duration = duration;
		m_easing = easing;
		m_method = method;
	}
	
	@Override
	public void onTweenStart(TweenerParams params, Object data) {
		// Only events for the params stored in m_params change isPlaying, so subclasses must set
		// m_params in execute.
		if (params == m_params)
			m_isPlaying = true;
	}

	@Override
	public void onTweenUpdated(TweenerParams params, Object data) {
		
	}

	@Override
	public void onTweenEnd(TweenerParams params, Object data) {
		if (params == m_params)
			m_isPlaying = false;
		dispatchEvent(ANIMATION_END);
	}
	
	

}

/*
 * Drops a DisplayObject from just above the top edge down to a target y with a bounce eased out,
 * and reports the end to listeners through TweenerAnimation.
 */
package ni.engine.animation;

import ni.engine.DisplayObject;
import ni.engine.NIEngine2D;
import ni.tweener.Tweener;
import ni.tweener.TweenerParams;
import ni.tweener.easing.Bounce;
import ni.tweener.easing.EasingMethod;

public class FallFromTopAnimationBounce extends TweenerAnimation {
	public float m_destination = 0;

	public FallFromTopAnimationBounce(DisplayObject target, 
									  float destination, 
									  long duration) {
		super(target, new Bounce(), EasingMethod.EASE_OUT, duration);
		
		m_destination = destination;
	}

	@Override
	public void execute()
	{
		NIEngine2D.getEngine();
		// Setting y to minus the original height starts the object fully above y = 0; for example,
		// a height of 40 gives y = -40.
		m_target.getPosition().y = -m_target.getOriginalHeight();
		
		// The tween works on the object returned by getPosition with y as its only key, so x stays
		// where it was.
		TweenerParams params = new TweenerParams(m_target.getPosition(), m_easing, m_method, m_duration, this);
		params.addParam("y", m_destination);
		params.setAutoRemovable(true);
		params.addEventListener(this);	
		Tweener.addTween(params);
		m_params = params;
	}
	
	@Override
	public void onTweenStart(TweenerParams params, Object data) {
		super.onTweenStart(params, data);
	}

	@Override
	public void onTweenUpdated(TweenerParams params, Object data) {
		
	}
	
	/**
	 * Ends isPlaying and tells the listeners, as TweenerAnimation does.
	 */
	@Override
	public void onTweenEnd(TweenerParams params, Object data) {
		super.onTweenEnd(params, data);
	}
		
}

/*
 * Moves a DisplayObject back and forth between an origin and origin plus delta with linear easing.
 * It reuses one tween and swaps that tween's start and end values each time a leg finishes. Its
 * callbacks skip TweenerAnimation's, so isPlaying stays false and no end event is sent.
 */
package ni.engine.animation;

import android.graphics.Point;

import ni.engine.DisplayObject;
import ni.engine.NIEngine2D;
import ni.tweener.ParamHolder;
import ni.tweener.Tweener;
import ni.tweener.TweenerParams;
import ni.tweener.easing.EasingMethod;
import ni.tweener.easing.Linear;

public class OsciliateAnimationBounce extends TweenerAnimation {
	public Point m_delta = null;
	private Point m_pos_start = new Point();
	/**
	 * True while the last leg ran from origin to origin plus delta; onTweenEnd flips it to pick
	 * the next direction.
	 */
	private boolean m_tween_start = true; 
	
	public OsciliateAnimationBounce(DisplayObject target, Point origine, Point delta, long duration) {
		super(target, new Linear(), EasingMethod.EASE_OUT, duration);
		m_pos_start = origine;
		m_delta = delta;
	}

	@Override
	public void execute()
	{
		NIEngine2D.getEngine();
		m_target.setPosition(m_pos_start.x, m_pos_start.y);
		
		TweenerParams params = new TweenerParams(m_target.getPosition(), m_easing, m_method, m_duration, this);
		params.addParam("x", m_pos_start.x+m_delta.x);
		params.addParam("y", m_pos_start.y+m_delta.y);
		// The tween is not auto-removable, so onTweenEnd can reset these same params and reuse
		// them for the next leg.
		params.setAutoRemovable(false);
		params.addEventListener(this);	
		Tweener.addTween(params);
		m_params = params;
	}
	
	@Override
	public void onTweenStart(TweenerParams params, Object data) {
		
	}

	@Override
	public void onTweenUpdated(TweenerParams params, Object data) {
		
	}
	
	@Override
	public void onTweenEnd(TweenerParams params, Object data) {
		params.reset();
		ParamHolder holder_x = params.getParam(0);
		ParamHolder holder_y = params.getParam(1);
		
		
		// Example: with origin (10, 20) and delta (5, 0), the first leg ends at (15, 20), so x is
		// set to run from 15 to 10; after that leg, x runs from 10 to 15 again.
		if (m_tween_start == true)  {
			m_tween_start = false;
			holder_x.initialValue = m_pos_start.x+m_delta.x;
			holder_x.m_endValue = m_pos_start.x;
			
			holder_y.initialValue = m_pos_start.y+m_delta.y;
			holder_y.m_endValue = m_pos_start.y;
		}
		else {
			m_tween_start = true;
			holder_x.initialValue = m_pos_start.x;
			holder_x.m_endValue = m_pos_start.x+m_delta.x;
			
			holder_y.initialValue = m_pos_start.y;
			holder_y.m_endValue = m_pos_start.y+m_delta.y;
		}

			
	}
		
}

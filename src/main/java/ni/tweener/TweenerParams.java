/*
 * Animates named public float fields of a target object over time through reflection. addParam
 * records each field's current value as the start value, along with the given end value. Each
 * runEquation call then waits out the start delay, writes eased values for the accumulated time
 * and, once past the duration, writes the exact end values. Start, per-field updates and end are
 * reported to the registered listeners and then to Tweener, which may remove the tween from its
 * update list when it ends.
 */
package ni.tweener;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ni.tweener.easing.Easing;
import ni.tweener.easing.EasingMethod;
import ni.tweener.easing.Linear;
import ni.tweener.event.TweenerEventListener;

public class TweenerParams 
{
	/**
	 * The constructors never set this; callers assign it so that Tweener.findParamsById can look
	 * the tween up, and the default -1 marks a tween with no id.
	 */
	public  int m_id = -1;
	private ArrayList<ParamHolder>	m_params = new ArrayList<ParamHolder>();
	private Object					m_userData;
	private Object					m_target = null;
	private long					m_duration;
	/**
	 * Before the start this accumulates delay time and is compared with m_startAt; on start it
	 * resets to 0 and from then on holds the elapsed tween time.
	 */
	private long 					m_timeCount =0;
	private long					m_startAt =0;
	private boolean 				m_started = false;
	private boolean					m_autoRemove = true;
	private Easing					m_easing;
	private EasingMethod			m_method;
	private ArrayList<TweenerEventListener> m_eventListner = new ArrayList<TweenerEventListener>();
	public static String TAG = "TweenerParams";
	
	public TweenerParams( Object target, Easing easing, EasingMethod method,long duration,long startAt, Object userdata)
	{
		m_target = target;
		m_duration = duration;
		m_easing =easing;
		m_userData = userdata;
		m_method = method;
		m_startAt = startAt;
	}
	
	public TweenerParams( Object target, Easing easing, EasingMethod method,long duration, Object userdata)
	{
		m_target = target;
		m_duration = duration;
		m_easing =easing;
		m_userData = userdata;
		m_method = method;
	}
		
	public void setStartAt( long val)
	{
		m_startAt = val;
	}
	
	/**
	 * Only public fields are found by getField. The start value is read from the field now, not
	 * when the tween starts, so a field changed in between jumps back to this value on the first
	 * frame. If the lookup or the read throws, the param is not added and only a debug log
	 * remains.
	 */
	public void addParam( String fieldName, float endvalue)
	{
		ParamHolder param = new ParamHolder();
		param.m_paramName = fieldName;
		try 
		{
			if( m_target!=null)
			{
				Field field = m_target.getClass().getField(fieldName);
				param.initialValue = field.getFloat(m_target );
				param.m_endValue = endvalue;
			}
			m_params.add(param);
		} 
		catch (SecurityException e) 
		{			
			Log.d(TAG,"TweenerParams::addParam => SecurityException");
		} 
		catch (NoSuchFieldException e) 
		{
			Log.d(TAG,"TweenerParams::addParam => NoSuchFieldException");
		} 
		catch (IllegalAccessException e) 
		{
			Log.d(TAG,"TweenerParams::addParam => IllegalAccessException");
		}
		
		
	}
	
	public ParamHolder getParam( int i)
	{
		return m_params.get(i);
	}
	
	/**
	 * Start values from addParam are kept, so the tween replays from the same start, after waiting
	 * out the start delay again.
	 */
	public void reset()
	{
		m_started = false;
		m_timeCount =0;
	}
	
	public void runEquation( long time)
	{
		
		// Example: startAt 500 with 100 ms steps starts on the sixth call, when the count reaches
		// 500. The count then restarts at 0, so the delay is not part of the tween time.
		if( !m_started && m_timeCount >= m_startAt)
		{	
			m_started = true;
			dispatchEvent( EventType.EVT_START);
			m_timeCount = 0;
		}
		
		if( m_started)
		{
			for( int i=0; i< m_params.size(); ++i)
			{
				ParamHolder param = m_params.get(i);
				if( m_target!=null)
				{
					try 
					{
						Field field = m_target.getClass().getField( param.m_paramName);
						// Example: duration 1000 with 250 ms steps eases at 0, 250, 500, 750 and
						// 1000; only the next call, at 1250, snaps to the end value.
						if( m_timeCount > m_duration)
						{
							field.setFloat(m_target, param.m_endValue);
						}
						else
						{
							float value = field.getFloat( m_target);
							if( m_method == EasingMethod.EASE_IN)
							{
								value = m_easing.easeIn( m_timeCount,
															param.initialValue,
															param.m_endValue - param.initialValue,
															m_duration);
							}
							else if( m_method == EasingMethod.EASE_INOUT)
							{
								value = m_easing.easeInOut(m_timeCount, param.initialValue, param.m_endValue-param.initialValue, m_duration);	
							}
							else if( m_method == EasingMethod.EASE_OUT)
							{
								value = m_easing.easeOut( m_timeCount, param.initialValue, param.m_endValue - param.initialValue, m_duration);
							}
							else 
							{
								// Any method other than the three above lands here, and this
								// branch needs m_easing to be a Linear instance.
								Linear lin = (Linear)m_easing;
								if( lin!=null)
								{
									value = lin.easeNone(m_timeCount, param.initialValue, param.m_endValue - param.initialValue, m_duration);
								}
							}
							field.setFloat(m_target, value);
							// Fired inside the field loop, so listeners see one update per param
							// on each call; the final snap step fires none.
							dispatchEvent( EventType.EVT_UPDATED);
						}
					} 
					catch (SecurityException e) 
					{			
						Log.d(TAG,"TweenerParams::addParam => SecurityException");
					} 
					catch (NoSuchFieldException e) 
					{
						Log.d(TAG,"TweenerParams::addParam => NoSuchFieldException");
					} 
					catch (IllegalAccessException e) 
					{
						Log.d(TAG,"TweenerParams::addParam => IllegalAccessException");
					}
				}
			}
			// Returning here skips the time advance. A tween that Tweener does not remove
			// therefore stays past its duration and fires EVT_END again on every later call until
			// reset.
			if( m_timeCount > m_duration)
			{
				dispatchEvent( EventType.EVT_END);
				return;
			}
		}
		
		// Time is added after the fields are written, so the first active call applies t = 0.
		m_timeCount+=time;
		
	}
	
	public void addEventListener(TweenerEventListener listener)
	{
		m_eventListner.add(listener);
	}
	
	public void setAutoRemovable( boolean autoremove)
	{
		m_autoRemove = autoremove;
	}
	
	/**
	 * Listeners run before Tweener's static hooks, and Tweener receives only the start and end
	 * events, not updates.
	 */
	private void dispatchEvent( EventType evt)
	{
		for( int i=0; i< m_eventListner.size(); ++i)
		{
			if( evt == EventType.EVT_START)
			{
				m_eventListner.get(i).onTweenStart( this, m_userData);
			}
			else if( evt == EventType.EVT_END)
			{
				m_eventListner.get(i).onTweenEnd(this,m_userData);
				
			}
			else if( evt == EventType.EVT_UPDATED)
			{
				m_eventListner.get(i).onTweenUpdated(this,m_userData);
			}
		}
		if( evt == EventType.EVT_START)
		{
			Tweener.onTweenStart(this, m_userData);
		}
		else if( evt == EventType.EVT_END)
		{
			Tweener.onTweenEnd(this,m_userData);
		}
	}
	
	public boolean isAutoremvable()
	{
		return m_autoRemove;
	}
	
	public Object getUserData()
	{
		return m_userData;
	}
	
	public void setDuration( long dur)
	{
		m_duration = dur;
	}
	
	public void setEasing( Easing easing, EasingMethod method)
	{
		m_easing = easing;
		m_method = method;
	}
	
	enum EventType
	{
		EVT_START,
		EVT_END,
		EVT_UPDATED,
	}
}

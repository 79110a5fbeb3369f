/*
 * Keeps one shared static list of running tweens and advances them together. A caller registers a
 * TweenerParams with addTween and calls update with the elapsed time each frame. Each tween's
 * runEquation reports its start and end back through onTweenStart and onTweenEnd. onTweenEnd drops
 * auto-removable tweens from the same list while update is still iterating over it.
 */
package ni.tweener;

import java.util.ArrayList;

public class Tweener 
{
	protected static ArrayList<TweenerParams> m_tweens =new ArrayList<TweenerParams>();
	public static String TAG = "Tweener";
	public static void addTween(TweenerParams param)
	{
		m_tweens.add( param);
	}
	
	public static void update( long time)
	{
		for( int i =0; i<m_tweens.size(); ++i)
		{
			TweenerParams tw = m_tweens.get(i);
			tw.runEquation(time);
			// A tween removed at its end leaves its index to the next one, which runs next.
			if( i < m_tweens.size() && m_tweens.get(i) != tw) --i;
		}
	}
	
	public static void onTweenStart( TweenerParams tw, Object data)
	{
		
	}
	
	public static void onTweenEnd( TweenerParams tw, Object data)
	{
		if( tw.isAutoremvable())
		{
			m_tweens.remove(tw);
		}
	}
	
	public static boolean removeTween( TweenerParams param)
	{
		for( int i=0; i<m_tweens.size(); ++i)
		{
			TweenerParams tw = m_tweens.get(i);
			
			
		}
		
		return false;
	}
	
	/**
	 * Returns the first tween whose m_id matches, or null; a tween whose id was never assigned
	 * carries -1.
	 */
	public static TweenerParams findParamsById( int id)
	{
		for( int  i=0; i<m_tweens.size(); ++i)
		{
			TweenerParams tw = m_tweens.get(i);
			if( tw.m_id == id)
				return tw;
		}
		return null;
	}
	
	public static void clear()
	{
		m_tweens.clear();
	}
	
	public static int getTweenCount()
	{
		return m_tweens.size();
	}
}

/*
 * A moving or fixed game object with a Box2D body, shown by an animated clip and added to the
 * engine's root display list as soon as it is built. When tweening is on, a linear tween moves its
 * position between two points and never ends on its own: each time a leg ends, onTweenEnd rewinds
 * the same params for the next leg. The game manager reads the hit flag, the catch clip and the
 * special clip to decide removal and effects. Bases moved by the tween also move the rocket
 * resting on them and keep the start-base point current.
 */
package ni.game.rocketstars;

import android.graphics.Point;
import android.util.Log;

import ni.engine.DisplayObject;
import ni.engine.NIEngine2D;
import ni.engine.math.Vector2;
import ni.engine.movieclip.Box2dMovieClip;
import ni.engine.movieclip.MovieClip;
import ni.engine.movieclip.PlayMode;
import ni.tweener.ParamHolder;
import ni.tweener.Tweener;
import ni.tweener.TweenerParams;
import ni.tweener.easing.EasingMethod;
import ni.tweener.easing.Linear;
import ni.tweener.event.TweenerEventListener;
import ni.utils.Box2dUtils;

import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;

/**
 * Besides being moved by the tween, the object listens to that tween's events to react as it
 * moves.
 */
public class RocketObject extends Box2dMovieClip implements TweenerEventListener{
	private MovieClip m_mc;
	private boolean m_a_supprimer=false;
	private boolean m_anim_fin=false;
	private boolean m_play_anim_fin=true;
	private ObjectType m_objetType=null;
	private Point m_from;
	private Point m_to;
	private int m_tweenDuration=6000;
	private boolean m_isTween=false;
	private AnimStyle m_animStyle=null;
	/**
	 * When false, setHit leaves the object in place, so it can be touched any number of times.
	 */
	private Boolean m_disparaitOnCatch=true;
	private MovieClip m_mcCatch=null;
	private MovieClip m_mcAnimSpeciale=null;
	/**
	 * The size is cached from the clip's original size at construction and returned by getWidth
	 * and getHeight.
	 */
	private float m_width=0.0f;
	private float m_height=0.0f;

	private TweenerParams m_params;
	
	/**
	 * Object to colide
	 */
	public RocketObject(MovieClip mc,MovieClip mcCatch,MovieClip objMcSpeciale, Point pos_from,Point pos_to,boolean isTween,boolean sensor,ObjectType objType,int time_pro_pixel,AnimStyle myAnimStyle,Boolean disparaitOnCatch,long delaiMiliSec)
	{
		super();
		m_mc=mc;
		m_animStyle=myAnimStyle;
		m_disparaitOnCatch=disparaitOnCatch;
		m_mcCatch=mcCatch;
		m_mcAnimSpeciale=objMcSpeciale;
		
		// The main clip becomes this object's only frame, shown for 100 ms.
		addFrame(m_mc,100L);

		// The static body is built from half the clip's original width and height.
		Body myBody=Box2dUtils.createBoxBody(BodyType.STATIC,20.0f,0.001f,30.0f,10.0f, mc.getOriginalWidth()/2, mc.getOriginalHeight()/2,true);
		m_width=mc.getOriginalWidth();
		m_height=mc.getOriginalHeight();
	
		m_body=myBody;
		//Save reference
		getBody().setUserData(this);
		m_isTween=isTween;
		m_from=new Point(pos_from);
	
		m_objetType=objType;
		
		// Sensor bodies report contact without colliding physically; bases pass false here so the
		// rocket can land on them.
		getBody().getFixtureList().m_isSensor=sensor;
		
		setLocalPostion(0.0f,0.0f);
		setPosition(m_from.x,m_from.y);
		
		NIEngine2D.getEngine().m_root.addChild(this);
		
		if (m_isTween)
		{
			m_to=new Point(pos_to);
			
			double dist=Math.sqrt(Math.pow(pos_from.x-pos_to.x,2)+Math.pow(pos_from.y-pos_to.y,2));
			
			
			// The distance is cast to int before the multiplication, so it is truncated first. For
			// example, from (0,0) to (30,40) with 15 ms per pixel, the distance is 50 and the
			// duration is 750 ms.
			m_tweenDuration=(int) dist*time_pro_pixel;
			m_params = new TweenerParams(this.getPosition(), new Linear(),EasingMethod.EASE_NONE , m_tweenDuration,delaiMiliSec, this);
			m_params.addParam("x", m_to.x);
			m_params.addParam("y", m_to.y);
			// The tween is kept after it ends so onTweenEnd can rewind and reuse it, and
			// removeObject must take it out of the Tweener.
			m_params.setAutoRemovable(false);
			m_params.addEventListener(this);
			Tweener.addTween(m_params);
		}
		

	}
	public boolean getHit()
	{
		return (m_a_supprimer);
	}
	public void setNotPlayAnimFin()
	{
		m_play_anim_fin=false;
	}
	public MovieClip getAnimCatch()
	{
		// This returns null after setNotPlayAnimFin, and the manager then skips the catch
		// animation.
		return(m_play_anim_fin?m_mcCatch:null);
	}
	
	public MovieClip getAnimSpeciale()
	{
		return(m_mcAnimSpeciale);
	}
	
	public Vector2 getPosObject()
	{
		return(this.getPosition());
	}
	public void setPosObject(Point pos)
	{
		this.setPosition(pos.x,pos.y);
	}
	public void setHit()
	{
		// This only marks the object for removal; clearHited does the actual removal later.
		if (m_disparaitOnCatch==true) m_a_supprimer=true;
	}
	public ObjectType getObjectType()
	{
		return(m_objetType);
	}
	@Override
	public float getWidth()
	{
		return(m_width);
	}
	@Override
	public float getHeight()
	{
		return(m_height);
	}

	public void freeze()
	{
		// The catch clip is not stopped here.
		m_mc.play(PlayMode.STOPPED);
		if (this.m_mcAnimSpeciale!=null) this.m_mcAnimSpeciale.play(PlayMode.STOPPED);
	}
	
	@Override
	public void onTweenStart(TweenerParams params, Object data) {
		
		
	}

	@Override
	public void onTweenUpdated(TweenerParams params, Object data) {
		if (data instanceof DisplayObject)
		{
			// Nothing is moved while a view is open, including a rocket sitting on this base.
			if (GameManager.m_gameMng.m_gameState!=GameManager.GAME_VIEW_OPEN)
			{
			
				DisplayObject obj=(DisplayObject)data;
				Vector2 v=obj.getPosition();
				// This writes the position the tween changed back through setPosition.
				obj.setPosition(v.x,v.y);
				if ((m_objetType==ObjectType.BASE_START)||(m_objetType==ObjectType.BASE_END)||(m_objetType==ObjectType.BASE_TRANSPORT))
				{
					if (m_objetType==ObjectType.BASE_START)
					{
						//Update center of station
						Point posBase= new Point();
						posBase.x=(int) v.x;
						posBase.y=(int) v.y;
						// This keeps the game's start-base point in step with the moving start
						// base.
						GameManager.m_gameMng.m_fusee.setPosBaseStart(posBase);
					}
					if (GameManager.m_gameMng.m_fusee.m_objet_surlequel_elle_est_posee==this)
					{
							//Repostionne la fusee last position encours
							Log.d("MovieClip", "onTweenUpdated->Repositionne fusee");
							// The rocket is placed half the base's height above the base centre,
							// so it stays on top of the base as it moves.
							GameManager.m_gameMng.m_fusee.setPos(v.x,v.y-(obj.getOriginalHeight()/2));
					}
				}
				
			}
		}
	}
	public void removeObject()
	{
		// Without this the tween would keep running on a removed object, because auto-removal is
		// off.
		if (m_isTween) Tweener.removeTween(m_params);
	}
	@Override
	public void onTweenEnd(TweenerParams params, Object data) {
		if (data instanceof DisplayObject)
		{
			if (m_anim_fin )
			{
					m_a_supprimer=true;
			}
			else
			{
				//Restart the tween for the next leg
				params.reset();
				ParamHolder px=params.getParam(0);
				ParamHolder py=params.getParam(1);
				// The tween is rewound to time zero so the next leg starts at once.
				params.setStartAt(0);
				if (this.m_animStyle==AnimStyle.ALLER_RETOUR)
				{
							// With ALLER_RETOUR, if the leg that just ended finished at the start
							// point, the next leg goes out to m_to; otherwise it comes back to
							// m_from, so the object goes back and forth.
							if ((px.m_endValue==m_from.x)&&(py.m_endValue==m_from.y))
							{
								px.initialValue=m_from.x;
								py.initialValue=m_from.y;
								px.m_endValue=m_to.x;
								py.m_endValue=m_to.y;
							}
							else
							{
								px.initialValue=m_to.x;
								py.initialValue=m_to.y;
								px.m_endValue=m_from.x;
								py.m_endValue=m_from.y;
							}
				}
				else if (this.m_animStyle==AnimStyle.ALLER_RETOUR_AU_DEBUT) //ne pas remonter
				{
					// With ALLER_RETOUR_AU_DEBUT, every leg goes from m_from to m_to, so the
					// object jumps back to the start and does not travel the return path. Other
					// styles keep the endpoints they already had.
					px.initialValue=m_from.x;
					py.initialValue=m_from.y;
					px.m_endValue=m_to.x;
					py.m_endValue=m_to.y;
				}
				params.setDuration(m_tweenDuration);
			}
		}
	}
}

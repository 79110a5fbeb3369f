/*
 * Builds and animates the intro screen on the game surface. When the engine asks for a scene,
 * onCreateScene scales everything against an 800-wide reference layout, creates a new GameManager
 * and calls displayIntro. displayIntro clears the engine, the bitmap cache and the tweens, then
 * adds a background, a logo, two frame animations (title and play button) and a still sprite for
 * each. The tween callbacks drive the sequence: a tween's start plays an animation once, and its
 * end hides that animation and shows the still sprite. The still sprites then bob up and down
 * through non-removable tweens whose endpoints onTweenEnd swaps on every pass.
 */
package ni.game.rocketstars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import ni.app.GameView;
import ni.engine.Box2dSprite;
import ni.engine.NIEngine2D;
import ni.engine.Sprite;
import ni.engine.event.EventType;
import ni.engine.movieclip.MovieClip;
import ni.engine.movieclip.PlayMode;
import ni.factory.NIBitmapFactory;
import ni.sound.SoundManager;
import ni.tweener.ParamHolder;
import ni.tweener.Tweener;
import ni.tweener.TweenerParams;
import ni.tweener.easing.EasingMethod;
import ni.tweener.easing.Linear;
import ni.tweener.event.TweenerEventListener;

import org.jbox2d.dynamics.BodyType;

public class RocketStarsView extends GameView implements TweenerEventListener
{
	
	/**
	 * Touch target for starting the game, with m_id set so that GameManager can recognise it. It
	 * sits off-screen until the play-button animation's tween starts.
	 */
	private Sprite m_spriteBtn;
	private MovieClip m_mcAnimIntro;
	private Sprite m_spriteAnimIntro;
	
	private MovieClip m_mcAnimIntroBouton;
	private Sprite m_spriteAnimIntroBouton;
	
	 
	/**
	 * Bob offset for the title still, set to (0, 15 * ratio) in displayIntro.
	 */
	private Point m_delta_anim;
	/**
	 * True when the bob leg that just finished went from the origin to origin + delta; onTweenEnd
	 * flips it every time and picks the next leg's direction from it.
	 */
	private Boolean m_tween_pos_debut;
	/**
	 * Integer-truncated centre of the title still, used as one end of its bob.
	 */
	private Point m_pos_anim_origine;
	
	private Point m_delta_anim_bouton;
	private Boolean m_tween_pos_debut_bouton;
	private Point m_pos_anim_origine_bouton;
	
	/**
	 * Saved by displayIntro so that onTweenStart can later place m_spriteBtn in scaled
	 * coordinates.
	 */
	private float m_ratio;
	
	/**
	 * Public because RocketStarsActivity reads it to route back presses and nulls it in onDestroy.
	 */
	public GameManager m_gameManager;
	
    public RocketStarsView(Context context, AttributeSet attrs) 
    {
        super(context, attrs, 0);
        
        m_tween_pos_debut = true;
        m_tween_pos_debut_bouton = true;
    
        m_ratio = 0.0f;
       
        System.gc();
        
        //pour vider la mémoire
        if(m_mcAnimIntro != null)
        {
        	m_mcAnimIntro.getParent().removeChild(m_mcAnimIntro);
        }
        m_mcAnimIntro = null;
        if(m_spriteAnimIntro != null)
        {
        	m_spriteAnimIntro.getParent().removeChild(m_spriteAnimIntro);
        }
        m_spriteAnimIntro = null;
        if(m_mcAnimIntroBouton != null)
        {
        	m_mcAnimIntroBouton.getParent().removeChild(m_mcAnimIntroBouton);
        }
        m_mcAnimIntroBouton = null;
        if(m_spriteAnimIntroBouton != null)
        {
        	m_spriteAnimIntroBouton.getParent().removeChild(m_spriteAnimIntroBouton);
        }
        m_spriteAnimIntroBouton = null;
        
        // NIBitmapFactory is reached through a static instance(), so its cache outlives views;
        // clearing it here drops bitmaps loaded before this view was built.
        NIBitmapFactory.instance().clear();
    }
    
    /**
	 * For the Scene creation
	 * @param width : the available screen width
	 * @param height: the available screen height
	 */
	@Override
	protected void onCreateScene(int width, int height ) 
	{
		super.onCreateScene(width, height);
		
		NIEngine2D.getEngine().clear();
		
		//Calcul du ratio à utiliser pour la mise à l'échelle des images et anims
		float ratio = width / 800.0f;
		
	    if(m_gameManager != null)
	    {
	    	Log.d("MovieClip", "******************* m_gameManager != null");
	    }
	    else
	    {
	    	Log.d("MovieClip", "******************* m_gameManager == null");
	    }
		
		// créer le gameManager
			m_gameManager = new GameManager(getHolder(), getContext().getApplicationContext().getAssets(), ratio, 
					   getContext().getApplicationContext(), width);
			
			
		
		
		// Création de l'animation intro
		displayIntro(ratio);
	}
	
	
	/**
	 * Must run after m_gameManager is assigned, because both play touch targets register it as
	 * their TOUCH_DOWN_TARGET listener.
	 */
	protected void displayIntro(float p_ratio)
	{
		// nettoyer le moteur
				NIEngine2D.getEngine().clear();
				
				// Vider la pile des bmp
				NIBitmapFactory.instance().clear();
				// nettoyer les tweens
				Tweener.clear();
				
				// sauvegarde de la valeur du ratio
				m_ratio = p_ratio;
				
				// ajout du fond
				Sprite m_sprite = Sprite.createFromAssets(GameManager.m_assetmanager, "dialog/introduction.jpg", p_ratio);
				NIEngine2D.getEngine().m_root.addChild(m_sprite);
				
				// Ajout du logo NDI en noir et ivoire
				Bitmap bmp_tmp = NIBitmapFactory.instance().getBitmap("dialog/signature_ndi.png", p_ratio);
				Sprite logo_noir_ivoire = new Sprite(bmp_tmp);
				// Shifting the local position by minus half the size centres the sprite on its
				// position, so x = 400 * ratio puts it in the middle of the reference width.
				logo_noir_ivoire.setLocalPostion(-logo_noir_ivoire.getOriginalWidth() / 2.0f, -logo_noir_ivoire.getOriginalHeight() / 2.0f);
				// créer le sprite et l'ajouter à la scene
				logo_noir_ivoire.setPosition(400.0f*p_ratio,1210.0f*p_ratio);
				NIEngine2D.getEngine().m_root.addChild(logo_noir_ivoire);
		  
		        // initialisez les paramètres du Moviesclip
		        m_mcAnimIntro = new MovieClip();
		        m_mcAnimIntro.createFromAssetsNS(getContext().getAssets(), "dialog/anim_intro/titre_", "png", 0, 6, 150, p_ratio);	
		        m_mcAnimIntro.setLocalPostion(-m_mcAnimIntro.getOriginalWidth() / 2.0f, -m_mcAnimIntro.getOriginalHeight() / 2.0f);
		        // créer le moviesclip et l'ajouter à la scene
		        m_mcAnimIntro.setPosition(400.0f*p_ratio,600.0f*p_ratio);
		        // The clip stays stopped until its tween fires onTweenStart, which rewinds it and
		        // plays it once. This tween adds no params, so it only supplies start and end
		        // callbacks.
		        m_mcAnimIntro.play(PlayMode.STOPPED);
		        m_mcAnimIntro.m_isVisible = true;
		          
		        TweenerParams params = new TweenerParams(m_mcAnimIntro.getPosition(), new Linear(), EasingMethod.EASE_NONE, 400, 500,m_mcAnimIntro);
		        // Marked auto-removable, unlike the bob tweens, which are reused through reset.
		        params.setAutoRemovable(true);
		        params.addEventListener(this);
		        Tweener.addTween(params);
		
				NIEngine2D.getEngine().m_root.addChild(m_mcAnimIntro);
		 				
				Bitmap m_bmpAnimIntro;
				m_bmpAnimIntro = NIBitmapFactory.instance().getBitmap("dialog/anim_intro/titre_6.png", p_ratio);
				m_spriteAnimIntro = new Sprite(m_bmpAnimIntro);			
				m_spriteAnimIntro.setLocalPostion(-m_spriteAnimIntro.getOriginalWidth()/2.0f,-m_spriteAnimIntro.getOriginalHeight()/2.0f);
				// créer le sprite et l'ajouter à la scene
				m_spriteAnimIntro.setPosition(400.0f*p_ratio,600.0f*p_ratio);
				// The still sprite stays hidden until the title animation's tween ends and
				// onTweenEnd swaps the two.
				m_spriteAnimIntro.m_isVisible = false;
				m_tween_pos_debut = true;
			    m_delta_anim = new Point();
				m_delta_anim.x = 0;
				m_delta_anim.y = (int)(15.0f * p_ratio);
				
				m_pos_anim_origine = new Point();
				// The truncation to int keeps the bob endpoints whole. With ratio 0.6 the origin y
				// is 360 and the delta is (int)9.0 = 9, so the sprite moves between 360 and 369.
				m_pos_anim_origine.x = (int)m_spriteAnimIntro.getPosition().x;
				m_pos_anim_origine.y = (int)m_spriteAnimIntro.getPosition().y;
			
				TweenerParams params3 = new TweenerParams( m_spriteAnimIntro.getPosition(), new Linear(), EasingMethod.EASE_OUT, 1000, 50,m_spriteAnimIntro);
		        // x is added before y; onTweenEnd relies on that order when it reads getParam(0)
		        // and getParam(1).
		        params3.addParam("x", m_pos_anim_origine.x + m_delta_anim.x);
				params3.addParam("y", m_pos_anim_origine.y + m_delta_anim.y);
		        // Not auto-removable, because onTweenEnd resets this same params object and
		        // reverses it, which keeps the bob running for as long as the scene lives.
		        params3.setAutoRemovable(false);
		        params3.addEventListener(this);
		        
		        Tweener.addTween(params3);
		        
				NIEngine2D.getEngine().m_root.addChild(m_spriteAnimIntro);
				
				
				m_mcAnimIntroBouton = new MovieClip();
				m_mcAnimIntroBouton.createFromAssetsNS(getContext().getAssets(), "dialog/anim_intro/play_", "png", 0, 6, 150, p_ratio);	
				m_mcAnimIntroBouton.setLocalPostion(-m_mcAnimIntroBouton.getOriginalWidth() / 2.0f, -m_mcAnimIntroBouton.getOriginalHeight() / 2.0f);
				// créer le moviesclip et l'ajouter à la scene
				m_mcAnimIntroBouton.setPosition(400.0f*p_ratio,1050.0f*p_ratio);
				m_mcAnimIntroBouton.play(PlayMode.STOPPED);
				m_mcAnimIntroBouton.m_isVisible = true;
				          
				TweenerParams params2 = new TweenerParams(m_mcAnimIntroBouton.getPosition(), new Linear(), EasingMethod.EASE_NONE, 400, 1000,m_mcAnimIntroBouton);
				params2.setAutoRemovable(true);
				params2.addEventListener(this);
				Tweener.addTween(params2);
				
				NIEngine2D.getEngine().m_root.addChild(m_mcAnimIntroBouton);
				        		
					    
				Bitmap m_bmpAnimPlay;
				m_bmpAnimPlay = NIBitmapFactory.instance().getBitmap("dialog/anim_intro/play_6.png", p_ratio);
				m_spriteAnimIntroBouton = new Sprite(m_bmpAnimPlay);			
				m_spriteAnimIntroBouton.setLocalPostion(-m_spriteAnimIntroBouton.getOriginalWidth()/2.0f,-m_spriteAnimIntroBouton.getOriginalHeight()/2.0f);
				// créer le sprite et l'ajouter à la scene
				m_spriteAnimIntroBouton.setPosition(400.0f*p_ratio,1050.0f*p_ratio);
				m_spriteAnimIntroBouton.m_isVisible = false;
				m_tween_pos_debut_bouton = true;
				m_delta_anim_bouton = new Point();
				m_delta_anim_bouton.x = 0;
				m_delta_anim_bouton.y = (int)(15.0f * p_ratio);
				
				m_pos_anim_origine_bouton = new Point();
				m_pos_anim_origine_bouton.x = (int)m_spriteAnimIntroBouton.getPosition().x;
				m_pos_anim_origine_bouton.y = (int)m_spriteAnimIntroBouton.getPosition().y;
			
				TweenerParams params4 = new TweenerParams( m_spriteAnimIntroBouton.getPosition(), new Linear(), EasingMethod.EASE_OUT, 1000, 50,m_spriteAnimIntroBouton);
		        params4.addParam("x", m_pos_anim_origine_bouton.x + m_delta_anim_bouton.x);
		        params4.addParam("y", m_pos_anim_origine_bouton.y + m_delta_anim_bouton.y);
		        params4.setAutoRemovable(false);
		        params4.addEventListener(this);
		        Tweener.addTween(params4);
				// The still play sprite passes touches to the game manager, just as m_spriteBtn
				// does.
				m_spriteAnimIntroBouton.addEventListener(EventType.TOUCH_DOWN_TARGET, m_gameManager, false);
		        
				NIEngine2D.getEngine().m_root.addChild(m_spriteAnimIntroBouton);
		        
		        // initialisez les paramètres du sprite
		        Bitmap m_bitmapTmp = NIBitmapFactory.instance().getBitmap("btn_play.png", p_ratio);
				m_spriteBtn = new Box2dSprite(m_bitmapTmp,BodyType.STATIC, 25.0f, 0.2f, 10.0f, 0.0f, true);
				m_spriteBtn.m_id = GameManager.ID_CLOSE_INTRO_OPEN_WORLD_SELECT;
				m_spriteBtn.m_name = "startGame";
				m_spriteBtn.setLocalPostion(-m_bitmapTmp.getWidth()/2.0f,-m_bitmapTmp.getHeight()/2.0f);
				// créer le sprite et l'ajouter à la scene
				m_spriteBtn.setPosition(-100.0f,-100.0f);
				m_spriteBtn.addEventListener(EventType.TOUCH_DOWN_TARGET, m_gameManager, false);
				NIEngine2D.getEngine().m_root.addChild(m_spriteBtn);
	}
	
	@Override
	public void onTweenStart(TweenerParams param, Object caller) 
	{
		
		// The tweens are identified by comparing their user data, by reference, with the objects
		// passed when they were built. The title's start also begins the ambient music loop at
		// volume 0.2, if music is enabled in the stored data.
		if(param.getUserData() == m_mcAnimIntro)
		{
			m_mcAnimIntro.goToFrame(0);
			m_mcAnimIntro.play(PlayMode.PLAY_ONCE);
			if(GameManager.m_manageStoredData.getMusic())
			{
				SoundManager.instance().playLoop(R.raw.ambiance, 0.2f);
			}
		}
		else
		{
			if(param.getUserData() == m_mcAnimIntroBouton)
			{
				m_mcAnimIntroBouton.goToFrame(0);
				m_mcAnimIntroBouton.play(PlayMode.PLAY_ONCE);
				// The start is moved here, when the button animation begins, rather than when the
				// scene is built.
				m_spriteBtn.setPosition(400.0f * m_ratio,1050.0f * m_ratio);
			}
		}
		
	}
	@Override
	public void onTweenUpdated(TweenerParams param, Object caller) 
	{
		
		
	}
	@Override
	public void onTweenEnd(TweenerParams param, Object caller) 
	{
		
		// The end of a one-shot tween swaps the animation for its still sprite. The end of a bob
		// tween resets it and rewrites its endpoints, so the next run goes the other way.
		if(param.getUserData() == m_mcAnimIntro)
		{
			m_mcAnimIntro.play(PlayMode.STOPPED);
			m_mcAnimIntro.m_isVisible = false;
			m_spriteAnimIntro.m_isVisible = true;
		}
		else
		{
			if(param.getUserData() == m_mcAnimIntroBouton)
			{
				m_mcAnimIntroBouton.play(PlayMode.STOPPED);
				m_mcAnimIntroBouton.m_isVisible = false;
				m_spriteAnimIntroBouton.m_isVisible = true;
				
			}
			else
			{
				if(param.getUserData() == m_spriteAnimIntro)
				{
					// Trace with origin y 360 and delta 9: the first leg goes from 360 to 369 with
					// the flag true. At its end the flag becomes false and the next leg is 369 to
					// 360. At that end the flag becomes true again and the leg is 360 to 369.
					param.reset();
					ParamHolder ph_x = param.getParam(0);
					ParamHolder ph_y = param.getParam(1);
					
					if(m_tween_pos_debut)
					{
						m_tween_pos_debut = false;
						ph_x.initialValue = m_pos_anim_origine.x + m_delta_anim.x;
						ph_x.m_endValue = m_pos_anim_origine.x;
						ph_y.initialValue = m_pos_anim_origine.y + m_delta_anim.y;
						ph_y.m_endValue = m_pos_anim_origine.y;
						
					}
					else
					{
						m_tween_pos_debut = true;
						ph_x.initialValue = m_pos_anim_origine.x;
						ph_x.m_endValue = m_pos_anim_origine.x + m_delta_anim.x;
						ph_y.initialValue = m_pos_anim_origine.y;
						ph_y.m_endValue = m_pos_anim_origine.y + m_delta_anim.y;

					}
				}
				else
				{
					if(param.getUserData() == m_spriteAnimIntroBouton)
					{
						// Same reversal as for the title still, using the button's own flag,
						// origin and delta.
						param.reset();
						ParamHolder ph_x = param.getParam(0);
						ParamHolder ph_y = param.getParam(1);
						
						if(m_tween_pos_debut_bouton)
						{
							m_tween_pos_debut_bouton = false;
							ph_x.initialValue = m_pos_anim_origine_bouton.x + m_delta_anim_bouton.x;
							ph_x.m_endValue = m_pos_anim_origine_bouton.x;
							ph_y.initialValue = m_pos_anim_origine_bouton.y + m_delta_anim_bouton.y;
							ph_y.m_endValue = m_pos_anim_origine_bouton.y;
							
						}
						else
						{
							m_tween_pos_debut_bouton = true;
							ph_x.initialValue = m_pos_anim_origine_bouton.x;
							ph_x.m_endValue = m_pos_anim_origine_bouton.x + m_delta_anim_bouton.x;
							ph_y.initialValue = m_pos_anim_origine_bouton.y;
							ph_y.m_endValue = m_pos_anim_origine_bouton.y + m_delta_anim_bouton.y;

						}
					}
				}
			}
		}		
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// m_gameManager is null until onCreateScene runs, and again after
		// RocketStarsActivity.onDestroy, so it is only cleared when present.
		if(m_gameManager != null)
		{
			Log.d("MovieClip", "RSV::surfaceDestroyed nullnullnullnull");
			m_gameManager.clearGameManager();
		}
		
		Log.d("MovieClip", "RSV::surfaceDestroyed");
        // The base class is called only after the manager has been cleared.
        super.surfaceDestroyed(holder);
	}
}

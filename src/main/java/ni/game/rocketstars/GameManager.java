/*
 * Runs one game session: the constructor loads sounds, stored preferences, the ad manager and the
 * level XML, and startLevel builds a level with createLevel before listening for TIME_EVENT ticks.
 * Each tick, onEvent holds a lock on the surface holder while it fires the thrusters, counts the
 * timer down, applies attraction and limits tilt; checkGameState then checks the rocket's position
 * and acts on the resulting state. The state goes from INGAME to EXPLODING (setExplodeRocket), to
 * LOSE (setExplodeRocketEnd) or to WIN (checkWin), and lose() or win() then opens a dialog and
 * sets GAME_VIEW_OPEN, which stops the per-tick work. Static fields give other classes the
 * last-built manager, the assets, the scale ratio and the stored data.
 */
package ni.game.rocketstars;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.view.SurfaceHolder;

import ni.engine.DisplayObject;
import ni.engine.NIEngine2D;
import ni.engine.event.Event;
import ni.engine.event.EventType;
import ni.engine.event.NIEngine2DEventListener;
import ni.engine.movieclip.MovieClip;
import ni.engine.movieclip.PlayMode;
import ni.factory.NIBitmapFactory;
import ni.game.dialog.FailDialog;
import ni.game.dialog.LevelDialog;
import ni.game.dialog.OtherGameDialog;
import ni.game.dialog.WinDialog;
import ni.game.dialog.WorldDialog;
import ni.game.storeddata.ManageStoredData;
import ni.game.storeddata.PubManager;
import ni.sound.SoundManager;
import ni.tweener.Tweener;
import ni.utils.Box2dUtils;
import ni.xml.XMLAssets;

import org.jbox2d.common.IViewportTransform;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.World;

public class GameManager  implements NIEngine2DEventListener{
	
	public static final String NOM_APPLICATION = "ni.game.rocketstarsfree";
	public static final int APP_ID = 1;
	public static AssetManager 		m_assetmanager;
	public static float 				m_ratio;
	/**
	 * Maximum landing speed, overwritten from the current Level by startLevel and restartLevel.
	 */
	public static float 				speed_max_landing=2.7f;
	/**
	 * Set to the most recently constructed manager, before anything else in the constructor runs.
	 */
	public static GameManager 		m_gameMng;
	public static PubManager 	m_pubManager;
	public static final boolean GAME_MODE_FREE=false;//false=>version payer
	public static ManageStoredData 	m_manageStoredData=null;
	public static Context 				m_context=null;
	public static final int GAME_STATE_INGAME=1;
	public static final int GAME_STATE_LOSE=2;
	public static final int GAME_STATE_WIN=3;
	public static final int GAME_STATE_EXPLODING=4;
	public  static final int GAME_VIEW_OPEN=5;
	/**
	 * Holds one of the GAME_STATE_* values or GAME_VIEW_OPEN; onEvent skips all per-tick work
	 * while it is GAME_VIEW_OPEN.
	 */
	public int 									m_gameState;
	public static final int ID_FUSEE=1;
	/**
	 * Read on every INGAME tick, truncated to int and passed to manageLateralShoot.
	 */
	public float 									m_roll=0.0f;
	public int 									m_screen_width=0;
	
	
	public int 									m_page_open=PAGE_INTRO;
	public boolean 								m_rocket_touch_base=true;//pour gerer le moment ou la fusee touche la base au depart
	/**
	 * When true, the next checkGameState opens the level dialog; startLevel, restartLevel and
	 * showLevelDialog clear it.
	 */
	public boolean 								m_veut_ouvrir_dialog_level=false;
	public  Rocket 								m_fusee=null;
	private World 								m_world; 
	public  MenuBarBottom 						m_menu_bar_bottom=null;
	public MenuBarTop 							m_menu_bar_top=null;
	//message d alerte
	public MovieClip 								m_mcFuelAlert=null;
	public MovieClip							m_mcTimeAlert=null;
	public MovieClip							m_mcLandingToFast=null;
	public MovieClip							m_mcLandingOutOfPlatform=null;
	public MovieClip							m_mcChocWall=null;
	public MovieClip							m_mcFuelMaxAlert=null;
	
	private  Level 								m_level=null;
	public  RocketObjectManager 			m_rocket_object_manager=null;
	
	//informations pour l utilisateur
	public int 									m_coins=0;
	/**
	 * Reset to 3 by startLevel and raised by the LIFE bonus; lose() spends one per restart until
	 * it reaches 0.
	 */
	private int									m_lifes=3;
	/**
	 * Seconds allowed for the run: set from the level by createLevel, restartLevel and BONUS_TIME,
	 * and halved by VOLEUR_TIME.
	 */
	private int 									m_time_dispo=0;
	/**
	 * Count of OBJECT_TO_TAKE items collected, compared with the level's target by
	 * checkAllObjectCatch and checkWin.
	 */
	private int  									m_objet_recupere=0;
	private int									m_player_level=0;
	private int									m_player_world=0;
	public boolean 								touch_base=false;
	public 	RocketContactListener 		m_contact_listener=null;//Gère les collisions
	
	/**
	 * Start time in milliseconds; 0 means the countdown has not started, so updateGameTime shows
	 * the level's full time.
	 */
	public long										m_time_start=0;//temps depart
	public boolean 								m_game_started=false;
	public static final int VALUE_FUEL_ALERT=80;
	
	/**
	 * Used as the lock object in onEvent, so tick handling excludes any other code that locks the
	 * same holder.
	 */
	private SurfaceHolder 						m_holder=null;
	public static final int  PAGE_GAME=1;
	public static final int  PAGE_WIN=2;
	public static final int  PAGE_LOSE=3;
	public static final int  PAGE_LEVEL=4;
	public static final int  PAGE_WORLD=5;
	public static final int  PAGE_INTRO=6;
	public static final int  PAGE_MORE_GAMES=7;
	
	public static final int NB_WORLD=4;
	public static final int NB_LEVEL_PER_WORLD=12;
	
	
	
	
	//identifiant pour les action sur interface
	public static final int ID_CLOSE_INTRO_OPEN_WORLD_SELECT=2;
	public static final int ID_CLOSE_WORLD_SELECT_OPEN_LEVEL_SELECT=3;
	public static final int ID_LEVEL_SELECTED_START_GAME=4;
	public static final int ID_SOCLE_DEPART=4;//socle ou commence le joueur
	public static final int ID_SOCLE_ARRIVEE=5;//socle ou on doit arrive
	
	//source xml des niveaux
	private XMLAssets 							m_xml;
	/**
	 * Sound keys: the constructor loads files under these ids and playSound passes the same ids to
	 * playOnce.
	 */
	public static final int					SOUND_AMBIANT=1;
	public static final int					SOUND_CRASH_FUSEE=2;
	public static final int					SOUND_COIN=3;
	public static final int					SOUND_STAR=4;
	public static final int					SOUND_ALL_STAR=5;
	public static final int					SOUND_VOLEUR=6;
	public static final int					SOUND_BONUS=7;
	public static final int					SOUND_TICTAC=8;
	
	
	
	public GameManager(SurfaceHolder  holder,AssetManager mng,float ratio,Context context,int screen_width)
	{
		m_gameMng=this;
		m_assetmanager=mng;
		// clearGameManager sets m_context to null, so it must run before m_context is assigned on
		// the next line.
		clearGameManager();
		m_context=context;
		m_screen_width=screen_width;
		//telecharger les sons
		SoundManager s=SoundManager.instance();
		
		s.loadSoundFromAsset(mng, "music/star.mp3", SOUND_STAR);
		s.loadSoundFromAsset(mng, "music/all_star.mp3", SOUND_ALL_STAR);
		
		s.loadSoundFromAsset(mng, "music/coin.mp3", SOUND_COIN);
		s.loadSoundFromAsset(mng, "music/crash_fusee.mp3", SOUND_CRASH_FUSEE);
		
		
		
		s.loadSoundFromAsset(mng, "music/voleur.mp3", SOUND_VOLEUR);
		s.loadSoundFromAsset(mng, "music/bonus.mp3", SOUND_BONUS);
		s.loadSoundFromAsset(mng, "music/tictac.mp3", SOUND_TICTAC);
		//preparation de la sauvegarde des partie dans les preference
		m_manageStoredData=new ManageStoredData(context);
		//initialisation de la gestion des pub
		m_pubManager=new PubManager(m_screen_width);
		// The ad manager is only started if it is not already alive.
		if(!m_pubManager.isAlive())
		{
			Log.d("MovieClip","***************Start m_pubManager");
			m_pubManager.start();
		}
		
		m_ratio=ratio;
		m_holder=holder;
		m_xml=new XMLAssets(m_assetmanager,
				"xml/level.xml");
		
		// The contact listener is created only once and reused; createLevel installs it on each
		// new Box2D world.
		if(m_contact_listener==null)m_contact_listener=new RocketContactListener();
		new GameSensorManager();
		m_rocket_object_manager=new RocketObjectManager();
	}
	public void setPlayerLevel(int player_level)
	{
		m_player_level=player_level;
	}
	public int getPlayerLevel()
	{
		return m_player_level;
	}
	public void setPlayerWorld(int player_world)
	{
		m_player_world=player_world;
	}
	public int getPlayerWorld()
	{
		return m_player_world;
	}
	
	public XMLAssets getXMLAssets() {return m_xml;}
	
	/**
	 * Each case restarts its clip from frame 0 in play-once-and-hide mode, but only when the clip
	 * is hidden, so repeated calls while a message is showing do not restart it. The clips are
	 * built by createLevel, so a level must exist before this is called.
	 */
	public void showInfoText(TypeInfoText typ)
	{
		switch(typ)
		{
			case LOW_FUEL:
				if(!m_mcFuelAlert.m_isVisible)
				{
					m_mcFuelAlert.goToFrame(0);//initialisation
					m_mcFuelAlert.play(PlayMode.PLAY_ONCE_AND_HIDE);
					m_mcFuelAlert.m_isVisible=true;
				}
				break;
			case TIME:
				if(!m_mcTimeAlert.m_isVisible)
				{
					m_mcTimeAlert.goToFrame(0);//initialisation
					m_mcTimeAlert.play(PlayMode.PLAY_ONCE_AND_HIDE);
					m_mcTimeAlert.m_isVisible=true;
				}
				break;
			case LANDING_TO_FAST:
				if(!m_mcLandingToFast.m_isVisible)
				{
					m_mcLandingToFast.goToFrame(0);//initialisation
					m_mcLandingToFast.play(PlayMode.PLAY_ONCE_AND_HIDE);
					m_mcLandingToFast.m_isVisible=true;
				}
				break;
			case LANDING_OUT:
				if(!m_mcLandingOutOfPlatform.m_isVisible)
				{
					m_mcLandingOutOfPlatform.goToFrame(0);//initialisation
					m_mcLandingOutOfPlatform.play(PlayMode.PLAY_ONCE_AND_HIDE);
					m_mcLandingOutOfPlatform.m_isVisible=true;
				}
				break;
			case WALL_CRASH:
				if(!m_mcChocWall.m_isVisible)
				{
					m_mcChocWall.goToFrame(0);//initialisation
					m_mcChocWall.play(PlayMode.PLAY_ONCE_AND_HIDE);
					m_mcChocWall.m_isVisible=true;
				}
				break;
			case FUEL_MAX:
				if(!m_mcFuelMaxAlert.m_isVisible)
				{
					m_mcFuelMaxAlert.goToFrame(0);//initialisation
					m_mcFuelMaxAlert.play(PlayMode.PLAY_ONCE_AND_HIDE);
					m_mcFuelMaxAlert.m_isVisible=true;
				}
				break;
		}
	}
	@Override
	public void onEvent(Event e) {
		// All tick and touch handling runs under this lock.
		synchronized(m_holder)
		{
			// A touch on the intro button opens the world dialog whatever the game state.
			if(e.m_target!=null && e.m_target instanceof DisplayObject
					&& e.m_eventType==EventType.TOUCH_DOWN_TARGET)
			{
				switch(e.m_target.m_id)
				{
					case ID_CLOSE_INTRO_OPEN_WORLD_SELECT:showWorldDialog();break;
				}
			}
			
			//si le jeu n'est pas en pause
			if(m_gameState!=GAME_VIEW_OPEN)
			{
				// The speed display is refreshed on every event while no dialog is open, not only
				// on timer ticks.
				m_menu_bar_bottom.updateInfo(MenuObject.SPEED,m_fusee.getSpeed(), 0);
				//mise a jour de la page de jeu
				if(e.m_eventType==EventType.TIME_EVENT)
				{
					//effacement des elements touches: sera remis apres par les dection de collision
					m_rocket_object_manager.clearHited();
					// Thrust, the timer and attraction apply only in INGAME; while EXPLODING,
					// checkGameState and the rocket's tick update still run.
					if(m_gameState==GAME_STATE_INGAME)
					{
						m_fusee.manageBottomShoot();
						m_fusee.manageLateralShoot((int)m_roll);
						updateGameTime();	
						//enregsitrement de la force qui modifie le mouvement de la fusee
						m_fusee.addAttraction(m_rocket_object_manager.checkAttraction());
						//empecher la fusee de trop pencher
						if(m_fusee.getBody().getAngle()>1 || m_fusee.getBody().getAngle()<-1)
						{
							m_fusee.getBody().setAngularVelocity(0);
							m_fusee.getBody().setTransform(m_fusee.getBody().getPosition(), 0.0f);
						}
					}
					
					checkGameState();
					m_fusee.updateRocketTimeEvent();
				}
			}
		}
	}

	public void showOtherGameDialog()
	{
		// clearMemory releases the world, the bars and the display list, so after this dialog a
		// level has to be rebuilt through startLevel or createLevel.
		clearMemory();
		
		// GAME_VIEW_OPEN stops onEvent from reaching the objects that clearMemory has just
		// released.
		m_gameState=GAME_VIEW_OPEN;
		
		Bitmap bmp=NIBitmapFactory.instance().getBitmap("dialog/backgroundother_game.jpg", m_ratio);
		OtherGameDialog other_game_dlg=new OtherGameDialog(
				bmp);
		other_game_dlg.show();
	}
	public void showWorldDialog()
	{
		clearMemory();
		
		m_gameState=GAME_VIEW_OPEN;
		
		WorldDialog world_dlg=new WorldDialog(
				NIBitmapFactory.instance().getBitmap("dialog/background_world.jpg", m_ratio));
		world_dlg.show();
	}
	/**
	 * Remaining time is m_time_dispo minus whole seconds since m_time_start, floored at 0: with 60
	 * s allowed and 25.4 s elapsed, integer division gives 25 and the bar shows 35. When the
	 * result is 0 the rocket explodes; setExplodeRocket acts only in INGAME, so later ticks at 0
	 * do nothing more.
	 */
	private void updateGameTime()
	{
		if(m_gameState!=GAME_STATE_LOSE && m_gameState!=GAME_VIEW_OPEN)
		{
			int time_dispo=m_level.getTimeDispo();
			
			// Until the start time is set, the level's full time is shown and no countdown
			// happens.
			if(m_time_start!=0)
			{
				long time_ecoulee=System.currentTimeMillis();
				//transforemer les milli en secondes
				int secondes_ecoules=(int)((time_ecoulee-m_time_start)/1000);
				time_dispo=m_time_dispo-secondes_ecoules;
				if(time_dispo<0)time_dispo=0;
			}
			m_menu_bar_top.updateInfo(MenuObject.TIME, time_dispo, 0);
			
			if(time_dispo==0)
			{
				setExplodeRocket();
			}
		}
	}
	
	/**
	 * Nothing plays when the stored sound preference is off; a type with no case here, such as
	 * SOUND_AMBIANT, is ignored.
	 */
	void playSound(int type)
	{
		//si le son est autorise allors encddecker l'evenment
		if(GameManager.m_manageStoredData.getSon())
		{
			SoundManager s=SoundManager.instance();
			switch(type)
			{
				case SOUND_STAR:
					s.playOnce(SOUND_STAR,1f);
					break;
				case SOUND_TICTAC:
					s.playOnce(SOUND_TICTAC,1f);
					break;
				case SOUND_ALL_STAR:
					s.playOnce(SOUND_ALL_STAR,1f);
					break;
				case SOUND_VOLEUR:
					s.playOnce(SOUND_VOLEUR,1f);
					break;
				case SOUND_BONUS:
					s.playOnce(SOUND_BONUS,1f);
					break;
				case SOUND_CRASH_FUSEE:
					s.playOnce(SOUND_CRASH_FUSEE,1f);
					break;
				case SOUND_COIN:
					s.playOnce(SOUND_COIN,1f);
					break;
			}
		}
	}
	/**
	 * Applies the effect of an object the rocket touched. Bonuses change counters, fuel or
	 * protection and refresh the top bar; every danger type is passed to the rocket's touchDanger;
	 * the three thieves act only when the rocket allows a bad action, and otherwise call
	 * setNotPlayAnimFin so that the object can act later.
	 */
	public void setObjectCatch(ObjectType objType,RocketObject myRObject)
	{
		switch(objType)
		{
			
			case COIN:
				m_coins++;
				//son
				playSound(SOUND_COIN);
				m_menu_bar_top.updateInfo(MenuObject.COIN,m_coins,0);
				break;
			case GAS:
				m_fusee.fillTank("bonus");
				//son
				playSound(SOUND_BONUS);
				break;
			case INFINITE_GAZ:
				m_fusee.setInifniteTank();
				playSound(SOUND_BONUS);
				break;

			case LIFE:
				m_lifes++;
				playSound(SOUND_BONUS);
				m_menu_bar_top.updateInfo(MenuObject.LIVE,m_lifes,0);
				break;
			case SHIELD:
				playSound(SOUND_BONUS);
				m_fusee.setImmortelMode();
				break;
			case MINE:
				//gere par la fusee
				m_fusee.touchDanger();
				break;
			case PIEUVRE:
				//gere par la fusee
				m_fusee.touchDanger();
				break;
			case MEDUSE:
				m_fusee.touchDanger();
				break;
			case FLAME:
				m_fusee.touchDanger();
				break;
			case LAVE:
				m_fusee.touchDanger();
				break;
			case OVNI:
				//gere par la fusee
				m_fusee.touchDanger();
				break;
			case ASTRE:
				//gere par la fusee
				m_fusee.touchDanger();
				break;
			case SHIELD_SMALL:
				playSound(SOUND_BONUS);
				m_fusee.setProtection1Fois();
				break;
			case OBJECT_TO_TAKE:
				m_objet_recupere++;
				//dernier element
				if(m_objet_recupere==m_level.getNbObjetARecuperer())playSound(SOUND_ALL_STAR);
				else playSound(SOUND_STAR);
				m_menu_bar_top.updateInfo(MenuObject.ITEM_OBJECTIF,m_objet_recupere,m_level.getNbObjetARecuperer());
				checkAllObjectCatch();
				break;
			case VOLEUR_COINS:
				//regarde si c est le bon moment de faire agir le voleur
				if(m_fusee.actionMauvaisePossible())
				{
					m_coins=0;
					playSound(SOUND_VOLEUR);
					m_menu_bar_top.updateInfo(MenuObject.COIN,m_coins,0);
				}
				else
				{
					//on doit jouer de nouveau cette animation plus tard
					myRObject.setNotPlayAnimFin();
				}
				break;
			case VOLEUR_TIME:
				//regarde si c est le bon moment de faire agir le voleur
				if(m_fusee.actionMauvaisePossible())
				{
					playSound(SOUND_VOLEUR);
					// Integer halving of the budget, applied while elapsed time keeps counting:
					// with 60 s allowed and 35 s elapsed, the budget becomes 30, 30 - 35 is
					// floored to 0, and the updateGameTime call below explodes the rocket.
					m_time_dispo/=2;
					
				}
				else
				{
					//on doit jouer de nouveau cette animation plus tard
					myRObject.setNotPlayAnimFin();
				}
				updateGameTime();
				break;
			case BONUS_TIME:
				playSound(SOUND_BONUS);
				
				// Resets the budget to the level's full time, but elapsed seconds are still
				// subtracted: with 60 s allowed and 40 s elapsed, 20 s remain.
				m_time_dispo=m_level.getTimeDispo();
				updateGameTime();
				break;
			case VOLEUR_GAZ:
				//regarde si c est le bon moment de faire agir le voleur
				if(m_fusee.actionMauvaisePossible())
				{
					// Takes half of the current fuel, rounded down: with 7 units, 3 are removed.
					int a_enlever=m_fusee.getGaz()/2;
					m_fusee.removeFromTank(a_enlever,"vol_gaz");
					playSound(SOUND_VOLEUR);
				}
				else
				{
					//on doit jouer de nouveau cette animation plus tard
					myRObject.setNotPlayAnimFin();
				}
				break;
			case BLACK_HOLE:
				//gere par la fusee
				m_fusee.touchDanger();
				break;
			
		}
	}
	/**
	 * The do/while loop reads the first body before any null test, so the world needs at least one
	 * body; the four borders from createLevel provide them. Borders carry an ObjectType as user
	 * data, so only DisplayObject bodies are looked at, and only the rocket is checked for leaving
	 * the screen through the top, the left or the right. The state is then acted on in this order:
	 * lose, win, then the level dialog.
	 */
	private void checkGameState()
	{
		//lose si la fusee sort de l'ecran par le haut ou
		//sur les cotes
		NIEngine2D engine=NIEngine2D.getEngine();
		
		Body body=m_world.getBodyList();
		do
		{
			//s'il un corp et non une frontiere
			Object o=body.getUserData();
			if(o!=null && o instanceof DisplayObject)
			{
				//s'il un corp mobile
				DisplayObject dsp=(DisplayObject) o;
				//s'il un corp mobile et que c est la fusee
				if(dsp.m_id==ID_FUSEE)
				{
					//sortir par le haut
					if(dsp.getPosition().y<0)
					{
						setExplodeRocket();
					}
					//sortir a gauche ou a droite
					else if(dsp.getPosition().x<0 )
					{
						setExplodeRocket();
					}
					else if(dsp.getPosition().x>engine.m_screenWidth)
					{
						setExplodeRocket();
					}
					
				}
			}
			body=body.getNext();
		}while(body!=null);
		
		{
			if(m_gameState==GAME_STATE_LOSE)lose();
			if(m_gameState==GAME_STATE_WIN)win();
			if(m_veut_ouvrir_dialog_level)showLevelDialog();
		}
	}
	public void startLevel()
	{
		// createLevel also sets INGAME; lives are reset only after it, so createLevel's own LIVE
		// update shows the old count until the line below refreshes it.
		m_gameState=GAME_STATE_INGAME;
		m_veut_ouvrir_dialog_level=false;
		m_page_open=PAGE_GAME;
		createLevel(m_player_world,m_player_level);
		speed_max_landing=m_level.getMaxSpeedLanding();
		m_lifes=3;
		m_menu_bar_top.updateInfo(MenuObject.LIVE,m_lifes,0);
		// The tick listener is added only after the world, bars and rocket exist, because onEvent
		// uses all of them.
		NIEngine2D.getEngine().m_root.addEventListener(EventType.TIME_EVENT, this, false);
	}
	public void showLevelDialog()
	{
		clearMemory();
		
		m_veut_ouvrir_dialog_level=false;
		Bitmap bmp=NIBitmapFactory.instance().getBitmap("dialog/background_level.jpg", m_ratio);
		LevelDialog level_dlg=new LevelDialog(bmp);
		level_dlg.show();
	}
	
	/**
	 * Restarts in place: time, fuel, landing speed, state and rocket position are reset, while the
	 * world, the remaining objects, coins and collected items stay as they are.
	 */
	private void restartLevel()
	{
		m_page_open=PAGE_GAME;
		m_veut_ouvrir_dialog_level=false;
		m_time_dispo=m_level.getTimeDispo();
		m_fusee.fillTank("start");
		speed_max_landing=m_level.getMaxSpeedLanding();
		m_gameState=GAME_STATE_INGAME;
		m_fusee.positionneToBase();
	}
	/**
	 * Moves straight to LOSE whatever the current state; the next checkGameState then calls
	 * lose().
	 */
	public void setExplodeRocketEnd()
	{
		m_gameState=GAME_STATE_LOSE;
	}
	public void setExplodeRocket()
	{
		// Only the INGAME to EXPLODING transition starts the explosion and its sound.
		// setExplodeRocketEnd later moves the state to LOSE, and the next tick's checkGameState
		// calls lose().
		if(m_gameState==GAME_STATE_INGAME)
		{
			playSound(SOUND_CRASH_FUSEE);
			m_gameState=GAME_STATE_EXPLODING;
			m_fusee.explodeRocket();
		}
	}
	/**
	 * With 3 lives, the first three losses each cost a life and restart the level; the fourth, at
	 * 0 lives, shows the fail dialog. The dialog is opened only once, because GAME_VIEW_OPEN is
	 * set afterwards and checked here.
	 */
	private void lose()
	{
		
		//si le joueur a une vie en plus le redemarrer le niveau
		if(m_lifes>0)
		{
			//retirer la vie non utilisee
			m_lifes--;
			m_menu_bar_top.updateInfo(MenuObject.LIVE,m_lifes,0);
			restartLevel();
		}
		else if(m_gameState!=GAME_VIEW_OPEN)
		{
			Bitmap bmp=NIBitmapFactory.instance().getBitmap("dialog/launched.png", m_ratio);
			FailDialog fail_dlg=new FailDialog(bmp);
			//figer les elements pour eviter de continuer la partie
			m_rocket_object_manager.freezeAll();
			//afficher le dialog perdant
			fail_dlg.setPosition(0, 0);
			fail_dlg.show();
			
			m_gameState=GAME_VIEW_OPEN;
		}
	}
	/**
	 * Coins are saved for the current world and level before the dialog is shown; the rocket is
	 * stopped and GAME_VIEW_OPEN ends tick handling, so a second WIN check cannot save again.
	 */
	private void win()
	{
		if(m_gameState!=GAME_VIEW_OPEN)
		{
			//SAUVEGARDE DES DONNEES POUR L'UTILISATEUR
			m_manageStoredData.setCoinsCatch(m_player_world,m_player_level,m_coins);
			Bitmap bmp=NIBitmapFactory.instance().getBitmap("dialog/launched.png", m_ratio);
			WinDialog win_dlg=new WinDialog(bmp);
			//figer les elements pour eviter de continuer la partie
			m_rocket_object_manager.freezeAll();
			//afficher le dialog pour gagnant
			win_dlg.setPosition(0, 0);
			win_dlg.show();
			//immobilise la fusee
			m_fusee.immobiliseRocket();
			
			
			m_gameState=GAME_VIEW_OPEN;
		}
	}
	/**
	 * Full teardown: clearMemory, then the rocket and the ad manager are released and the static
	 * context is set to null.
	 */
	public void clearGameManager()
	{
		clearMemory();
		if(m_fusee!=null)m_fusee.clearMemory();
		if(m_menu_bar_bottom!=null)m_menu_bar_bottom.clearMemory();
		if(m_menu_bar_top!=null)m_menu_bar_top.clearMemory();
		if(m_fusee!=null) m_fusee.clearMemory();
		m_level=null;
		if(m_pubManager!=null)m_pubManager.clearMemory();
		m_context=null;
	}
	
	/**
	 * Releases the per-level objects: the Box2D world, the level, both menu bars, cached bitmaps,
	 * the engine's display content, tweens and managed objects. The fields set to null here are
	 * used by onEvent, so callers that show dialogs set GAME_VIEW_OPEN to keep ticks away from
	 * them.
	 */
	public  void clearMemory()
	{
		if(m_world!=null)
		{
			m_world.clearForces();
			m_world=null;
		}
		
		m_level=null;
		
		
		if(m_menu_bar_bottom!=null)m_menu_bar_bottom.clearMemory();
		m_menu_bar_bottom=null;
		if(m_menu_bar_top!=null)m_menu_bar_top.clearMemory();
		m_menu_bar_top=null;
		
		NIBitmapFactory.instance().clear();
		if(NIEngine2D.getEngine()!=null)NIEngine2D.getEngine().clear();
		
		Tweener.clear();
		NIEngine2D engine=NIEngine2D.getEngine();
		
		if(m_rocket_object_manager!=null)m_rocket_object_manager.clearAll(engine);
	}
	/**
	 * Builds a level on a cleared engine: it resets the timer start, sets the world's gravity and
	 * a scale factor of 30, rebuilds the alert clips, the Level and both bars, adds four static
	 * borders, installs the contact listener, resets the counters and replaces the rocket. Lives
	 * are not reset here; startLevel does that.
	 */
	public void createLevel(int player_world,int player_level)
	{
		NIEngine2D.getEngine().clear();
		NIBitmapFactory.instance().clear();
		
		//effacer les objets manages
		NIEngine2D engine=NIEngine2D.getEngine();
		m_rocket_object_manager.clearAll(engine);
		
		//positionner le temps de depart a nul
		m_time_start=0;
		//CONVERSION DE COORDONNEES ECRAN<>MONDE
		Vec2 v1 = new Vec2();
		Vec2 v2 = new Vec2();
		IViewportTransform view = engine.m_viewport;

		// Box2d
		m_world = engine.getBox2dWorld();
		engine.setBox2DScaleFactor(30);
		// world set gravity
		m_world.setGravity (new Vec2(0.0f, -2.0f));
		m_gameState=GAME_STATE_INGAME;
		// An old alert clip is removed from its display parent before its field is replaced, so
		// the new display tree does not keep it.
		if(m_mcFuelAlert!=null) {m_mcFuelAlert.getParent().removeChild(m_mcFuelAlert);m_mcFuelAlert=null;}
		if(m_mcLandingToFast!=null) {m_mcLandingToFast.getParent().removeChild(m_mcLandingToFast);m_mcLandingToFast=null;}
		if(m_mcLandingOutOfPlatform!=null) {m_mcLandingOutOfPlatform.getParent().removeChild(m_mcLandingOutOfPlatform);m_mcLandingOutOfPlatform=null;}
		if(m_mcChocWall!=null) {m_mcChocWall.getParent().removeChild(m_mcChocWall);m_mcChocWall=null;}
		if(m_mcFuelMaxAlert!=null) {m_mcFuelMaxAlert.getParent().removeChild(m_mcFuelMaxAlert);m_mcFuelMaxAlert=null;}
		// Each alert clip is built from its asset folder and scaled with m_ratio; the negative
		// half-size local offset centres it on its position. It is left looping but hidden until
		// showInfoText shows it.
		m_mcFuelAlert=new MovieClip();
		m_mcFuelAlert.createFromAssetsNS( m_assetmanager,"alarm_text/low_fuel/", "png", 1, 7, 250, 1.4f * m_ratio);
		m_mcFuelAlert.setLocalPostion(-m_mcFuelAlert.getOriginalWidth()/2.0f,
				-m_mcFuelAlert.getOriginalHeight()/2.0f);
		m_mcFuelAlert.play(PlayMode.PLAY_LOOP);
		m_mcFuelAlert.m_isVisible=false;
		
		m_mcTimeAlert=new MovieClip();
		m_mcTimeAlert.createFromAssetsNS( m_assetmanager,"alarm_text/time/", "png", 1, 8, 250, 1.4f * m_ratio);
		m_mcTimeAlert.setLocalPostion(-m_mcTimeAlert.getOriginalWidth()/2.0f,
				-m_mcTimeAlert.getOriginalHeight()/2.0f);
		m_mcTimeAlert.play(PlayMode.PLAY_LOOP);
		m_mcTimeAlert.m_isVisible=false;
		
		m_mcLandingToFast=new MovieClip();
		m_mcLandingToFast.createFromAssetsNS( m_assetmanager,"alarm_text/landing_tofast/", "png", 1, 8, 250, 1.4f * m_ratio);
		m_mcLandingToFast.setLocalPostion(-m_mcLandingToFast.getOriginalWidth()/2.0f,
				-m_mcLandingToFast.getOriginalHeight()/2.0f);
		m_mcLandingToFast.play(PlayMode.PLAY_LOOP);
		m_mcLandingToFast.m_isVisible=false;
		
		m_mcLandingOutOfPlatform=new MovieClip();
		m_mcLandingOutOfPlatform.createFromAssetsNS( m_assetmanager,"alarm_text/landing_out/", "png", 1, 8, 250, 1.4f * m_ratio);
		m_mcLandingOutOfPlatform.setLocalPostion(-m_mcLandingOutOfPlatform.getOriginalWidth()/2.0f,
				-m_mcLandingOutOfPlatform.getOriginalHeight()/2.0f);
		m_mcLandingOutOfPlatform.play(PlayMode.PLAY_LOOP);
		m_mcLandingOutOfPlatform.m_isVisible=false;
		
		m_mcChocWall=new MovieClip();
		m_mcChocWall.createFromAssetsNS( m_assetmanager,"alarm_text/choc_mur/", "png", 1, 8, 250, 1.4f * m_ratio);
		m_mcChocWall.setLocalPostion(-m_mcChocWall.getOriginalWidth()/2.0f,
				-m_mcChocWall.getOriginalHeight()/2.0f);
		m_mcChocWall.play(PlayMode.PLAY_LOOP);
		m_mcChocWall.m_isVisible=false;
		
		m_mcFuelMaxAlert=new MovieClip();
		m_mcFuelMaxAlert.createFromAssetsNS( m_assetmanager,"alarm_text/fuel_max/", "png", 1, 8, 250, 1.4f * m_ratio);
		m_mcFuelMaxAlert.setLocalPostion(-m_mcFuelMaxAlert.getOriginalWidth()/2.0f,
				-m_mcFuelMaxAlert.getOriginalHeight()/2.0f);
		m_mcFuelMaxAlert.play(PlayMode.PLAY_LOOP);
		m_mcFuelMaxAlert.m_isVisible=false;
		
		//charger le niveau demande par l'utilisateur
		m_level=new Level(player_world,player_level);
		//info du menu bas
		if(m_menu_bar_bottom!=null)m_menu_bar_bottom.clearMemory();
		m_menu_bar_bottom=new MenuBarBottom();
		//barre superieure du jeu
		if(m_menu_bar_top!=null)m_menu_bar_top.clearMemory();
		m_menu_bar_top=new MenuBarTop();
		
		//position du message d'info
		Point posMessage=new Point();
		posMessage.x=NIEngine2D.getEngine().m_screenWidth/2;
		// Alert messages are centred horizontally and raised by the bottom bar's height: on an
		// 800x480 screen with a 60-pixel bar they sit at (400, 180).
		posMessage.y=NIEngine2D.getEngine().m_screenHeight/2-m_menu_bar_bottom.getHeight();
		
		m_mcChocWall.setPosition(posMessage.x,posMessage.y);
		m_mcFuelMaxAlert.setPosition(posMessage.x,posMessage.y);
		m_mcLandingOutOfPlatform.setPosition(posMessage.x,posMessage.y);
		m_mcTimeAlert.setPosition(posMessage.x,posMessage.y);
		m_mcLandingToFast.setPosition(posMessage.x,posMessage.y);
		m_mcFuelAlert.setPosition(posMessage.x,posMessage.y);
		
		Body m_ground ;
		
		//DEBUT CORP BAS
		m_ground = Box2dUtils.createBoxBody(BodyType.STATIC,
				20,0,30,1,
				engine.m_screenWidth/2.0f, 
				0.1f,true);
		// The floor is placed at the top edge of the bottom bar, converted from screen to world
		// coordinates, so the bar lies outside the playfield.
		v1.set(engine.m_screenWidth/2.0f,engine.m_screenHeight-m_menu_bar_bottom.getHeight());
		view.getScreenToWorld(v1,v2);	
		m_ground.setTransform(v2, 0);
		// LEVEL_BORDER user data is not a DisplayObject, which keeps borders out of
		// checkGameState's rocket test.
		m_ground.setUserData(ObjectType.LEVEL_BORDER);//sous le niveau
		//FIN DU CORPS

		
		Body m_top ;
		
		//DEBUT CORP HAUT
		m_top = Box2dUtils.createBoxBody(BodyType.STATIC,
				20,0,30,1,
				engine.m_screenWidth/2.0f, 
				0.1f,true);
		// The ceiling sits at screen y = 0; the side walls below sit at x = 0 and x = screen
		// width, at half the screen height.
		v1.set(engine.m_screenWidth/2.0f,0);
		view.getScreenToWorld(v1,v2);	
		m_top.setTransform(v2, 0);
		m_top.setUserData(ObjectType.LEVEL_BORDER);
		//FIN DU CORPS

		//left
		Body m_left = Box2dUtils.createBoxBody(BodyType.STATIC,
				20,
				0,
				30,
				1,
				0.1f,
				engine.m_screenHeight/2.0f,
				true);
		v1.set(0,
			engine.m_screenHeight/2.0f);
		
		view.getScreenToWorld(v1,v2);	
		m_left.setTransform(v2, 0);
		m_left.setUserData(ObjectType.LEVEL_BORDER);
		

		//right
		Body m_right = Box2dUtils.createBoxBody(BodyType.STATIC,
				20,
				0,
				30,
				1,
				0.1f,
				engine.m_screenHeight/2.0f,
				true);
		v1.set(engine.m_screenWidth,
			engine.m_screenHeight/2.0f);
		
		view.getScreenToWorld(v1,v2);	
		m_right.setTransform(v2, 0);
		m_right.setUserData(ObjectType.LEVEL_BORDER);

		engine.getBox2dWorld().setContactListener(m_contact_listener);
		
		//initialiser les informations de la barre du dessus
		m_objet_recupere=0;
		m_coins=0;
		m_menu_bar_top.updateInfo(MenuObject.ITEM_OBJECTIF,m_objet_recupere, m_level.getNbObjetARecuperer());
		m_menu_bar_top.updateInfo(MenuObject.COIN,m_coins, 0);
		m_menu_bar_top.updateInfo(MenuObject.LIVE,m_lifes, 0);
		
		//positionner la fusee
		if(m_fusee!=null)
		{
			// The previous rocket is removed from the root and released before a new one is built
			// at the level's start base with the level's fuel and damping.
			engine.m_root.removeChild(m_fusee);
			m_fusee.clearMemory();
		}
		m_fusee=new Rocket(ID_FUSEE,m_level.getBaseStartPos(),m_level.getFuelDispo(),m_level.getLinearDamping());
		//positionner le temps de base
		m_time_dispo=m_level.getTimeDispo();
		// m_game_started is reset here.
		m_game_started=false;
	}
	
	/**
	 * Only tells the remaining objects that the mission is done; unlike checkWin it does not
	 * change the game state.
	 */
	public void checkAllObjectCatch()
	{
		//preciser aux objets restant a se degonfler
		if(m_objet_recupere==m_level.getNbObjetARecuperer()) m_rocket_object_manager.setMissionAccomplie();
	}
	
	/**
	 * When every target item is collected, it marks the mission done and sets WIN, and the next
	 * checkGameState calls win().
	 */
	public void checkWin()
	{
		if(m_objet_recupere==m_level.getNbObjetARecuperer())
		{
			m_rocket_object_manager.setMissionAccomplie();
			//finir le jeu
			m_gameState=GAME_STATE_WIN;
		}
	}
}

/*
 * Builds the world-selection dialog: a sound toggle, a music toggle, one clickable button per
 * unlocked world with a locked or unlocked picture for the other worlds, and an optional
 * more-games button, then drops the dialog in from the top with a bounce. The constructor reads
 * the stored sound, music and last-opened-world values from GameManager to choose each clip's
 * starting frame and which world buttons exist. Every button sends its clicks to onEvent on this
 * dialog, which dispatches on the button's m_id. The toggles flip the stored flag and the clip
 * frame, and a world button closes the dialog and asks the game manager for the level dialog.
 * show() clears the engine and puts the introduction background under the dialog.
 */
package ni.game.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;

import ni.game.rocketstars.R;
import ni.engine.NIEngine2D;
import ni.engine.Sprite;
import ni.engine.animation.FallFromTopAnimationBounce;
import ni.engine.event.Event;
import ni.engine.event.EventType;
import ni.engine.movieclip.MovieClip;
import ni.engine.movieclip.PlayMode;
import ni.engine.ui.Button;
import ni.engine.ui.dialog.Dialog;
import ni.factory.NIBitmapFactory;
import ni.game.rocketstars.GameManager;
import ni.sound.SoundManager;
import ni.tweener.Tweener;

public class WorldDialog extends Dialog {

	/**
	 * These ids start at 10001, while world buttons use their world index as id (0 to NB_WORLD-1),
	 * so onEvent can tell them apart as long as NB_WORLD stays below 10001.
	 */
	private static final int BTN_MUSIC = 10001;
	private static final int BTN_SON   = 10002;
	private static final int BTN_FULL_VERSION  = 10003;
	private static final int BTN_MORE_GAMES  = 10004;	
	/**
	 * Two-frame indicator clips for sound and music: frame 0 shows the setting on and frame 1
	 * shows it off, both in the constructor and in onEvent.
	 */
	private MovieClip m_mc_son;
	private MovieClip m_mc_music;
	
	/**
	 * Detaches the indicator clips from their parents, then clears the engine, the NIBitmapFactory
	 * instance and Tweener; the constructor calls it before building anything, so the dialog
	 * starts from an emptied scene.
	 */
	public void clearMemory() {

		if (m_mc_music!=null)
			m_mc_music.getParent().removeChild(m_mc_music);
			m_mc_music= null;

		if (m_mc_son!=null)		 
			m_mc_son.getParent().removeChild(m_mc_son);
		m_mc_son = null;
		
		NIEngine2D.getEngine().clear();
		NIBitmapFactory.instance().clear();
		Tweener.clear();
	}
	    public WorldDialog(Bitmap bmp) {

		// Every position below is a design coordinate multiplied by GameManager.m_ratio, e.g. 100
		// at ratio 0.75 gives 75 pixels.
		super(bmp,GameManager.m_assetmanager,GameManager.m_ratio);
		        // Ajout dynamique des boutons
				 clearMemory();
			        
				 NIEngine2D engine = NIEngine2D.getEngine();
					Point pos_btn = new Point();		
					Button btn;

						// Bouton son
					  	    m_mc_son = new MovieClip();
						    // Loads frames 0 to 1 of the dialog/son_ png sequence, scaled to 1.4
						    // times the game ratio.
						    m_mc_son.createFromAssetsNS(GameManager.m_assetmanager,
						    		"dialog/son_",
									"png", 
									0, 
									1,
									250,
									GameManager.m_ratio*1.4f
									);
						    // The negative half-size local offset centres the clip on the point
						    // given to setPosition.
						    m_mc_son.setLocalPostion(-m_mc_son.getOriginalWidth()/2.0f,-m_mc_son.getOriginalHeight()/2.0f);
						    m_mc_son.play(PlayMode.STOPPED);
						    // Stored sound off starts the clip on frame 1; otherwise it stays on
						    // frame 0.
						    if (!GameManager.m_manageStoredData.getSon())
						    	m_mc_son.goToFrame(1);
						  
						    m_mc_son.m_isVisible=true;
					  	    m_mc_son.setPosition(100*GameManager.m_ratio,100*GameManager.m_ratio);
					  	    addChild(m_mc_son);

					Sprite up = Sprite.createFromAssets(GameManager.m_assetmanager,
							"dialog/music_son_btn.png",GameManager.m_ratio);
					Sprite down = Sprite.createFromAssets(GameManager.m_assetmanager,
							"dialog/music_son_btn.png",GameManager.m_ratio);

					
					// The clickable button sits at the same point as the sound clip and is added
					// after it, so the click target covers the indicator.
					pos_btn.x = (int) (100*GameManager.m_ratio);
					pos_btn.y = (int) (100*GameManager.m_ratio);
					Button btn_son = new Button(up, down);
					btn_son.setPosition(pos_btn.x, pos_btn.y);
					addChild(btn_son);
					btn_son.m_id = BTN_SON;
					// Ajout du listener
					btn_son.addEventListener(EventType.CLICK, this, false);

					// Bouton musique
					  	    m_mc_music = new MovieClip();
						    m_mc_music.createFromAssetsNS(GameManager.m_assetmanager,
						    		"dialog/music_",
									"png", 
									0, 
									1,
									250,
									GameManager.m_ratio*1.4f
									);
						    // Same centring and on/off frame rule as the sound clip, placed 160
						    // design units further right.
						    m_mc_music.setLocalPostion(-m_mc_music.getOriginalWidth()/2.0f,-m_mc_music.getOriginalHeight()/2.0f);
						    m_mc_music.play(PlayMode.STOPPED);
						    
						    if (!GameManager.m_manageStoredData.getMusic())
						    	m_mc_music.goToFrame(1);
						  
						    m_mc_music.m_isVisible=true;
					  	    m_mc_music.setPosition(260*GameManager.m_ratio,100*GameManager.m_ratio);
					  	    addChild(m_mc_music);
					
					  	    
				
					up = Sprite.createFromAssets(GameManager.m_assetmanager,
							"dialog/music_son_btn.png",GameManager.m_ratio);
					down = Sprite.createFromAssets(GameManager.m_assetmanager,
								"dialog/music_son_btn.png",GameManager.m_ratio);

					
					pos_btn.x = (int) (260*GameManager.m_ratio);
					pos_btn.y = (int) (100*GameManager.m_ratio);
					Button btn_music = new Button(up, down);
					btn_music.setPosition(pos_btn.x, pos_btn.y);
					addChild(btn_music);
					btn_music.m_id = BTN_MUSIC;
					// Ajout du listener
					btn_music.addEventListener(EventType.CLICK, this, false);
					

			// Highest unlocked world index; every world up to and including it gets a button.
			int last_world_open = GameManager.m_manageStoredData.getLastWorldOpen();
  		  	
	 		// The bound must match the world loop in onEvent.
	 		for (int world = 0; world < GameManager.NB_WORLD; world++) {
	 			
	 		 // World 0 uses its own button picture, and worlds 1 to 3 share one picture at fixed
	 		 // positions.
	 		 switch (world) {

					case 0:
						up = Sprite.createFromAssets(GameManager.m_assetmanager,
								"dialog/bouton_world_0.png",
								GameManager.m_ratio);
						down = Sprite.createFromAssets(GameManager.m_assetmanager,
								"dialog/bouton_world_0.png",
								GameManager.m_ratio);
						
						pos_btn.x = (int) (178*GameManager.m_ratio);
				 		pos_btn.y = (int) (540*GameManager.m_ratio);
						break;
					case 1:
						up = Sprite.createFromAssets(GameManager.m_assetmanager,
								"dialog/bouton_world.png",
								GameManager.m_ratio);
						down = Sprite.createFromAssets(GameManager.m_assetmanager,
								"dialog/bouton_world.png",
								GameManager.m_ratio);
				 		pos_btn.x = (int) (380*GameManager.m_ratio);
				 		pos_btn.y = (int) (850*GameManager.m_ratio);
				 		break;
					case 2:
						up = Sprite.createFromAssets(GameManager.m_assetmanager,
								"dialog/bouton_world.png",
								GameManager.m_ratio);
						down = Sprite.createFromAssets(GameManager.m_assetmanager,
								"dialog/bouton_world.png",
								GameManager.m_ratio);
				 		pos_btn.x = (int) (490*GameManager.m_ratio);
				 		pos_btn.y = (int) (520*GameManager.m_ratio);
				 		break;
					case 3:
						up = Sprite.createFromAssets(GameManager.m_assetmanager,
								"dialog/bouton_world.png",
								GameManager.m_ratio);
						down = Sprite.createFromAssets(GameManager.m_assetmanager,
								"dialog/bouton_world.png",
								GameManager.m_ratio);

				 		pos_btn.x = (int) (550*GameManager.m_ratio);
				 		pos_btn.y = (int) (220*GameManager.m_ratio);
						break;
					default:
						up = Sprite.createFromAssets(GameManager.m_assetmanager,
								"dialog/bouton_world.png",
								GameManager.m_ratio);
						down = Sprite.createFromAssets(GameManager.m_assetmanager,
								"dialog/bouton_world.png",
								GameManager.m_ratio);
						break;


				}

	 			// World 0 has no info clip. Each other world loads dialog/world/btn_world_<index>_
	 			// frames 0 to 1, centred on the button point.
	 			if (world!=0) {
				MovieClip info_level = MovieClip.createFromAssets(
						GameManager.m_assetmanager,
						"dialog/world/btn_world_"+world+"_",
						"png", 
						0,//frameStart,
						1,//frameEnd,
						0,//frameTimeMiliseconde,
						GameManager.m_ratio);

				info_level.play(PlayMode.STOPPED);
				info_level.setLocalPostion(-info_level.getOriginalWidth()/2,-info_level.getOriginalHeight()/2);
				info_level.setPosition(pos_btn.x,pos_btn.y);
				
				
				// Unlocked worlds show frame 1 and locked ones keep frame 0.
				if (world<=last_world_open) {
					info_level.goToFrame(1);
				}
				addChild(info_level);
	 			}
				// Ajout du bouton au dialog
				if (world<=last_world_open) {

					// Only unlocked worlds get a button, and its m_id is the world index matched
					// in onEvent. Example: with last_world_open 1, worlds 0 and 1 get buttons,
					// while worlds 2 and 3 show only their frame-0 clip.
					btn = new Button(up,down);
					btn.setPosition(pos_btn.x,pos_btn.y);
					btn.m_id = world;
					addChild(btn);
					// Ajout du listener
					btn.addEventListener(EventType.CLICK,this,false);
				}

			} // ****** Boucle FOR des mondes

	 		// Vertical centre where the bounce animation stops: screen height 1280 and dialog
	 		// height 1000 give 140. The next lines centre x the same way.
	 		float finalYposition = (engine.m_screenHeight - getOriginalHeight())/2.0f;
			// Mis en place d'une animation
	 		setAnimations(new FallFromTopAnimationBounce(this,finalYposition,1200), null);
	 		
			// Place le dialog au milieu de l'ecran
			m_position.x = (engine.m_screenWidth - getOriginalWidth()) / 2.0f;
		
			// Affiche le bouton des autres jeux
			if (GameManager.m_pubManager.m_listePresente) {
				// The more-games button is added only when m_pubManager.m_listePresente is true.
				pos_btn.x = (int) (400*GameManager.m_ratio);
				pos_btn.y = (int) (1150*GameManager.m_ratio);
				up = Sprite.createFromAssets(GameManager.m_assetmanager,
						"dialog/more_games_big.png",GameManager.m_ratio);
				down = Sprite.createFromAssets(GameManager.m_assetmanager,
						"dialog/more_games_big.png",GameManager.m_ratio);
				Button btn_more_games = new Button(up,down);
				btn_more_games.m_id = BTN_MORE_GAMES;
				btn_more_games.setPosition(pos_btn.x,pos_btn.y);
				addChild(btn_more_games);
				// Ajout du listener
				btn_more_games.addEventListener(EventType.CLICK,this,false);
			}
			
	}

	    @Override
	    public void onEvent(Event e) {
        // The base Dialog handling runs first. Clicks are acted on only once the show animation
        // has stopped playing.
        super.onEvent(e);
        
        // Gestion des clics
        if (e.m_eventType == EventType.CLICK
        		&& !m_showAnim.isPlaying()) 
      	{
        		if (e.m_target.m_id == BTN_MUSIC) {
        			Log.d("MovieClip", "WorldDialog->clic m_btn_music");
        			// Music off to on: store true, show frame 0 and loop R.raw.ambiance at volume
        			// 0.2. Music on to off: store false, stop the music and show frame 1.
        			if (!GameManager.m_manageStoredData.getMusic()) {
        			   	GameManager.m_manageStoredData.setMusic(true);
        			   	m_mc_music.goToFrame(0);
        			   	SoundManager.instance().playLoop(R.raw.ambiance,0.2f);
        			}
        			else {
        			   	GameManager.m_manageStoredData.setMusic(false);
         			   	SoundManager.instance().stopMusic();
        			   	m_mc_music.goToFrame(1);
        			}
        		}
        		else if (e.m_target.m_id == BTN_SON) {
        			Log.d("MovieClip", "WorldDialog->clic m_btn_son");
        			// The sound toggle only changes the stored flag and the clip frame; it starts
        			// or stops no sound here.
        			if (!GameManager.m_manageStoredData.getSon()) {
        			   	GameManager.m_manageStoredData.setSon(true);
        			   	m_mc_son.goToFrame(0);
        			}
        			else {
        			   	GameManager.m_manageStoredData.setSon(false);
        			   	m_mc_son.goToFrame(1);

        			}
        		}
        		else if (e.m_target.m_id == BTN_FULL_VERSION) {	
        			   Intent goToMarket = new Intent(Intent.ACTION_VIEW,
        					      Uri.parse("market://details?id=" + GameManager.NOM_APPLICATION));
        			   GameManager.m_context.startActivity(goToMarket);
           		}     		
        		else if (e.m_target.m_id == BTN_MORE_GAMES) {		
        			// The dialog closes before the other-games dialog is requested.
        			close();
        			GameManager.m_gameMng.showOtherGameDialog();
           		}            		

          // Gestion du clic sur un des boutons de monde
        for (int world = 0; world < GameManager.NB_WORLD; world++) {
           	// A world button's m_id equals its world index, so a match closes this dialog, records
           	// the chosen world and opens the level dialog.
           	if (e.m_target.m_id == world) {
       			close();
   				GameManager.m_gameMng.setPlayerWorld(world);	
    	  		GameManager.m_gameMng.showLevelDialog();
           		}		
    		} // ****** Boucle FOR des boutons
      } // ***** Et le If CLICK

    } // ****** Fin Method on Event
    
    
    @Override
	public void show() {
		// The order matters: the page id is recorded, the engine is cleared, and then the
		// background goes into the root before super.show(), so it ends up beneath the dialog.
		GameManager.m_gameMng.m_page_open = GameManager.PAGE_WORLD;
		// On vide le menu affiche
		NIEngine2D.getEngine().clear();
		Sprite sprite = Sprite.createFromAssets(GameManager.m_assetmanager, "dialog/introduction.jpg", GameManager.m_ratio);
		NIEngine2D.getEngine().m_root.addChild(sprite);
		super.show();
	}

	
}

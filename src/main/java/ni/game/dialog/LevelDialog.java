/*
 * Level-selection dialog for the player's current world, built entirely in its constructor.
 * Construction first clears the engine, the bitmap cache and the tweener, then lays out a back
 * button, an optional more-games button and a 4 by 3 grid of level cells, each with a number or
 * padlock, a click button and a coins clip. show() adds a background sprite, records the level
 * page and starts the fall-in animation; onEvent routes clicks once that animation has stopped.
 */
package ni.game.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;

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
import ni.game.rocketstars.LevelState;
import ni.tweener.Tweener;

public class LevelDialog extends Dialog {
	private static final int BTN_BACK = 1000;
	private static final int BTN_MORE_GAMES = 1001;
	
	public void clearMemory() {
		// Because this runs in the constructor, creating a LevelDialog wipes every scene node,
		// cached bitmap and tween made earlier, so anything meant to outlive it must be created
		// afterwards.
		NIEngine2D.getEngine().clear();
		NIBitmapFactory.instance().clear();
		Tweener.clear();
	}
	public LevelDialog(Bitmap bmp) {
		super(bmp, GameManager.m_assetmanager, GameManager.m_ratio);
		
		clearMemory();
		
		NIEngine2D engine = NIEngine2D.getEngine();
		// Level ids run 0 to 11 in row-major order, so level = y * 3 + x; row 2, column 1 gives
		// level 7.
		int level = 0;
		Point pos = new Point();
		
		Sprite up = 	Sprite.createFromAssets(GameManager.m_assetmanager, "dialog/level/btn_back_level.png", GameManager.m_ratio);
		Sprite down = 	Sprite.createFromAssets(GameManager.m_assetmanager, "dialog/level/btn_back_level.png", GameManager.m_ratio);
		
		// create button and position button
		Button btn_back = new Button(up, down);
		// Point holds ints, so scaled coordinates are truncated: 180 at ratio 1.5 gives 270.
		pos.x =  (int) (180f * GameManager.m_ratio);
		pos.y =  (int) (1180f * GameManager.m_ratio);
		// Control ids 1000 and 1001 sit far above the level ids 0 to 11, so onEvent can tell them
		// apart.
		btn_back.m_id = BTN_BACK;
		btn_back.setPosition(pos.x, pos.y);
		addChild(btn_back);
		btn_back.addEventListener(EventType.CLICK, this, false);
		
		if(GameManager.m_pubManager.m_listePresente)
		{
			up = 	Sprite.createFromAssets(GameManager.m_assetmanager, "dialog/btn_more_games.png", GameManager.m_ratio);
			down = 	Sprite.createFromAssets(GameManager.m_assetmanager, "dialog/btn_more_games.png", GameManager.m_ratio);
			Button btn_more_game = new Button(up, down);
			btn_more_game.m_id = BTN_MORE_GAMES ;
			pos.x =  (int) (560f * GameManager.m_ratio);
			pos.y =  (int) (1180f * GameManager.m_ratio);
			btn_more_game.setPosition(pos.x, pos.y);
			addChild(btn_more_game);
			btn_more_game.addEventListener(EventType.CLICK, this, false);
		}
		
		for(int y = 0; y < 4; y++) {
			for(int x = 0; x < 3; x++) {
				 switch (y) {
				 	case 0 : 
				 		pos.y =  (int) (290f * GameManager.m_ratio);
				 	break;
				 	case 1 : 
				 		pos.y =  (int) (510f * GameManager.m_ratio);
				 	break;
				 	case 2 : 
				 		pos.y =  (int) (745f * GameManager.m_ratio);
				 	break;
				 	case 3 : 
				 		pos.y =  (int) (945f * GameManager.m_ratio);
				 	break; 	
				 }
				 switch (x) {
				 	case 0 : 
				 		pos.x =  (int) (196f * GameManager.m_ratio);
				 	break;
				 	case 1 : 
				 		pos.x =  (int) (410f * GameManager.m_ratio);
				 	break;
				 	case 2 : 
				 		pos.x =  (int) (608f * GameManager.m_ratio);
				 	break;
				 	default : break; 
				 }
				 // Each cell's state is read from stored data for the current world; e.g. level 7
				 // sits at (410, 745) scaled units and, if open, shows level_8.png.
				 LevelState lvstate = GameManager.m_manageStoredData.getLevelState(GameManager.m_gameMng.getPlayerWorld() ,level);
				 if(lvstate == LevelState.OPEN) {				
					 // Goes through the cache, which was just cleared, so each number image is
					 // decoded fresh here.
					 Bitmap bmpLvl = NIBitmapFactory.instance().getBitmap("dialog/level/level_" + (level+1) + ".png", GameManager.m_ratio);
					 Sprite spriteLevelNumber = new Sprite(bmpLvl);
					 spriteLevelNumber.setLocalPostion( - bmpLvl.getWidth() / 2, - bmpLvl.getHeight() / 2);
					 spriteLevelNumber.setPosition(pos.x, pos.y);
					addChild(spriteLevelNumber);
					 

					 up = 	Sprite.createFromAssets(GameManager.m_assetmanager, "dialog/bouton_level.png", GameManager.m_ratio);
					 down = 	Sprite.createFromAssets(GameManager.m_assetmanager, "dialog/bouton_level.png", GameManager.m_ratio);
				 }
				 else {
					 MovieClip mc_cadenas = MovieClip.createFromAssets(GameManager.m_assetmanager, "dialog/level/cadenas_", "png", 0, 2, 0, GameManager.m_ratio);
					 mc_cadenas.play(PlayMode.STOPPED);
					 mc_cadenas.setLocalPostion(- mc_cadenas.getOriginalWidth() / 2, -mc_cadenas.getOriginalHeight() / 2);
					 mc_cadenas.setPosition(pos.x, pos.y);
					 mc_cadenas.goToFrame(0);
					 // Padlock frame 0 stays for any state other than the two named ones;
					 // CLOSED_BUT_FREE shows frame 1 and CLOSED_AND_PAYING frame 2.
					 if(lvstate == LevelState.CLOSED_BUT_FREE)
					   mc_cadenas.goToFrame(1);
					 else
					   if(lvstate == LevelState.CLOSED_AND_PAYING)
						   mc_cadenas.goToFrame(2);
					 addChild(mc_cadenas);
					 
					 up = 	Sprite.createFromAssets(GameManager.m_assetmanager, "dialog/bouton_level.png", GameManager.m_ratio);
					 down = 	Sprite.createFromAssets(GameManager.m_assetmanager, "dialog/bouton_level.png", GameManager.m_ratio);
				 }
				 // Bouton cliquable sur le niveau
				 Button btn = new Button(up,down);	
				 btn.setPosition(pos.x, pos.y);
				 // The button id is the level index, which onEvent uses to pick the level.
				 btn.m_id = level;
				 addChild(btn);
				 btn.addEventListener(EventType.CLICK, this, false);
				 
				 // Filling gfx
				 MovieClip mc_coins = MovieClip.createFromAssets(GameManager.m_assetmanager, "dialog/level/coins_", "png", 0, 3, 0, GameManager.m_ratio);
				 mc_coins.setLocalPostion(- mc_coins.getOriginalWidth() / 2, -mc_coins.getOriginalWidth() / 2);
				 // The coins clip sits 175 scaled units below the cell centre, and its frame is
				 // the value stored for that level.
				 mc_coins.setPosition(pos.x, pos.y + (175f * GameManager.m_ratio));
				 mc_coins.play(PlayMode.STOPPED);
				 mc_coins.goToFrame(GameManager.m_manageStoredData.getCoinsFor(GameManager.m_gameMng.getPlayerWorld(), level));
				 addChild(mc_coins);
				 
				 level++;
			}
		}
		// The show animation targets a vertically centred y; x is centred directly below, e.g.
		// screen width 720 and dialog width 600 give x = 60.
		setAnimations(new FallFromTopAnimationBounce(this,
				(engine.m_screenHeight - getOriginalHeight()) / 2.0f
				, 1200), null);
		m_position.x = (engine.m_screenWidth - getOriginalWidth()) / 2.0f;
	}

	@Override
	public void onEvent(Event event) {
		super.onEvent(event);
		// m_showAnim is always set by the constructor, and clicks are ignored while it plays so
		// taps during the fall-in do nothing.
		if(event.m_eventType == EventType.CLICK && m_showAnim.isPlaying() == false ) {
			// The bound matches the 4 x 3 grid of level ids. The level state is read again at
			// click time, not taken from construction.
			for(int i = 0; i < GameManager.NB_LEVEL_PER_WORLD; i++) 
			{
				if(event.m_target.m_id == i)
				{
					LevelState lvstate = GameManager.m_manageStoredData.getLevelState(GameManager.m_gameMng.getPlayerWorld() ,i);
					if(lvstate == LevelState.OPEN) {				
						 close();	 
						 GameManager.m_gameMng.setPlayerLevel(i);
						 GameManager.m_gameMng.startLevel();
					}
					else
						if(lvstate == LevelState.CLOSED_AND_PAYING){
							Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GameManager.NOM_APPLICATION));
							GameManager.m_context.startActivity(goToMarket);
						}
				}
			}
			// Back and more-games each close the dialog first; with no close animation it is
			// detached at once before the next dialog is shown.
			if(event.m_target.m_id == BTN_BACK){
				close();	 
				GameManager.m_gameMng.showWorldDialog();
			}
			if(event.m_target.m_id == BTN_MORE_GAMES ){
				close();	 
				GameManager.m_gameMng.showOtherGameDialog();
			}
		}
	}

	@Override
	public void show() {
		GameManager.m_gameMng.m_page_open = GameManager.PAGE_LEVEL;
		// The background is added to the root before super.show() adds the dialog, and close()
		// does not remove it.
		Sprite sprite = Sprite.createFromAssets(GameManager.m_assetmanager, "dialog/introduction.jpg", GameManager.m_ratio);
		NIEngine2D.getEngine().m_root.addChild(sprite);
		super.show();
	}
	
}

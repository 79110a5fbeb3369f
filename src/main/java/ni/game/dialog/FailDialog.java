/*
 * Game-over dialog that, each time it is shown, rebuilds a title clip and exit and restart
 * buttons, all hidden until their tweens start. show() records the lose page, clears earlier
 * children and queues three tweens; onTweenStart reveals each clip, rewinds and plays it, and arms
 * the matching button flag. onEvent then acts only on armed buttons, closing the dialog and
 * handing control to the game manager to restart the level or show the level list.
 */
package ni.game.dialog;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import ni.engine.animation.Animation;
import ni.engine.animation.OsciliateAnimationBounce;
import ni.engine.event.Event;
import ni.engine.event.EventType;
import ni.engine.movieclip.MovieClip;
import ni.engine.movieclip.PlayMode;
import ni.engine.ui.Button;
import ni.engine.ui.dialog.Dialog;
import ni.game.rocketstars.GameManager;
import ni.tweener.Tweener;
import ni.tweener.TweenerParams;
import ni.tweener.easing.EasingMethod;
import ni.tweener.easing.Linear;
import ni.tweener.event.TweenerEventListener;

public class FailDialog extends Dialog implements TweenerEventListener{
	private MovieClip mcTitre;
	private MovieClip mcTextExit;
	private MovieClip mcTextRestart;
	
	private static final int ID_TWEEN_EXIT = 1;
	private static final int ID_TWEEN_RESTART = 2;
	private static final int BTN_MENU = 1;
	private static final int BTN_RESTART = 2;
	
	private Boolean m_btn_menu_actif =false;
	private Boolean m_btn_restart_actif = false;

	public FailDialog(Bitmap bmp) {		
		// The show animation uses a vertical offset of 30 scaled units, e.g. 45 pixels at ratio
		// 1.5; with no close animation, close() detaches the dialog at once.
		super(bmp, GameManager.m_assetmanager, GameManager.m_ratio);
		Point pos = new Point();
		Point delta = new Point();
		delta.x = 0;
		delta.y = (int)(30f * GameManager.m_ratio);
		Animation anim = new OsciliateAnimationBounce(this, pos , delta, 500);
		setAnimations(anim, null);
	}
	
	@Override
	public void show() {
		super.show();
		
		// Affiche le titre
		GameManager.m_gameMng.m_page_open = GameManager.PAGE_LOSE;
		// Buttons stay inert until their tween starts, so clicks during the intro are ignored.
		// They are reset here because the same dialog can be shown again, and the clips and
		// buttons of an earlier show are taken off.
		m_btn_menu_actif = false;
		m_btn_restart_actif = false;
		while (getNumChildren() > 0) removeChild(0);
		mcTitre = new MovieClip();
		mcTitre.createFromAssetsNS(GameManager.m_assetmanager, "dialog/text/failed/failed_", "png", 1, 4, 150, GameManager.m_ratio);
		// The negative local offset of half the clip size centres it on (400, 380) scaled units.
		mcTitre.setLocalPostion(-mcTitre.getOriginalWidth()/2, -mcTitre.getOriginalHeight()/2);
		mcTitre.setPosition(400f * GameManager.m_ratio, 380f * GameManager.m_ratio);
		mcTitre.play(PlayMode.PLAY_ONCE);
		mcTitre.m_isVisible = false;
		// This tween carries no m_id, so onTweenStart recognises it by its user data, the title
		// clip.
		TweenerParams params = new TweenerParams(mcTitre.getPosition(), new Linear(), EasingMethod.EASE_NONE, 150, 0, mcTitre);
		params.setAutoRemovable(true);
		params.addEventListener(this);
		Tweener.addTween(params);
		addChild(mcTitre);		
		
		// Affiche le bouton exit
		mcTextExit = new MovieClip();
		mcTextExit.createFromAssetsNS(GameManager.m_assetmanager, "dialog/text/exit/btn_exit_", "png", 1, 4, 150, GameManager.m_ratio);
		mcTextExit.setPosition(0f, 0f);
		mcTextExit.setLocalPostion(-mcTextExit.getOriginalWidth()/2, -mcTextExit.getOriginalHeight()/2);
		mcTextExit.play(PlayMode.PLAY_ONCE);
		mcTextExit.m_isVisible = false;
		// The same clip serves as both button states, so pressing shows no different image.
		Button btnExit = new Button(mcTextExit, mcTextExit);
		btnExit.addEventListener(EventType.CLICK, this, false);
		btnExit.setPosition(0f, 0f);
		// The three items share x = 400 scaled units and stack downward at y 380, 580 and 720.
		btnExit.setPosition(400f * GameManager.m_ratio, 580f * GameManager.m_ratio);
		btnExit.setLocalPostion(0f, 0f);
		btnExit.m_id = BTN_MENU ;
		addChild(btnExit);
		// User data here is the button, not mcTextExit, which is why onTweenStart matches this
		// tween by m_id instead.
		TweenerParams params2 = new TweenerParams(btnExit.getPosition(), new Linear(), EasingMethod.EASE_OUT, 150, 0, btnExit);
		params2.setAutoRemovable(true);
		params2.addEventListener(this);
		params2.m_id = ID_TWEEN_EXIT;
		Tweener.addTween(params2);
		
		// Affiche le bouton restart
		mcTextRestart = new MovieClip();
		mcTextRestart.createFromAssetsNS(GameManager.m_assetmanager, "dialog/text/restart/btn_restart_", "png", 1, 4, 150, GameManager.m_ratio);
		mcTextRestart.setPosition(0f, 0f);
		mcTextRestart.setLocalPostion(-mcTextRestart.getOriginalWidth()/2, -mcTextRestart.getOriginalHeight()/2);
		mcTextRestart.play(PlayMode.PLAY_ONCE);
		mcTextRestart.m_isVisible = false;
		TweenerParams params3 = new TweenerParams(mcTextRestart.getPosition(), new Linear(), EasingMethod.EASE_NONE, 150, 500, mcTextRestart);
		params3.setAutoRemovable(false);
		params3.addEventListener(this);
		params3.m_id = ID_TWEEN_RESTART;
		Tweener.addTween(params3);
		Button btnRestart = new Button(mcTextRestart, mcTextRestart);
		btnRestart.addEventListener(EventType.CLICK, this, false);
		btnRestart.setPosition(400f * GameManager.m_ratio, 720f * GameManager.m_ratio);
		btnRestart.setLocalPostion(0f, 0f);
		btnRestart.m_id = BTN_RESTART;
		addChild(btnRestart);
	}

	@Override
	public void onEvent(Event event) {
		super.onEvent(event);
		if(event.m_eventType == EventType.CLICK)
		{
			Log.d("MovieClip", "FailedDialog-EventType.CLICK :" + event.m_target);
			// Button ids 1 and 2 share values with the tween ids but are compared only against
			// event targets, so the two sets do not clash.
			if(event.m_target.m_id == BTN_RESTART && m_btn_restart_actif)
			{
				Log.d("MovieClip", "FailedDialog-Replay");
				// close() runs before the manager call, so the dialog is already off its parent
				// when the level restarts.
				close();
				GameManager.m_gameMng.startLevel();
			}
			else if (event.m_target.m_id == BTN_MENU && m_btn_menu_actif)
			{
				Log.d("MovieClip", "FailedDialog-m_btnExit");
				close();
				GameManager.m_gameMng.showLevelDialog();
			}
		}
	}

	@Override
	public void onTweenUpdated(TweenerParams params, Object userData) {
		
	}

	@Override
	public void onTweenStart(TweenerParams params, Object userData) {
		// The checks run in order, title by user data, exit by id, restart by user data; the first
		// match wins.
		if(params.getUserData() == mcTitre)
		{
			// Rewinding to frame 0 replays the clip, which already started once from show() while
			// hidden.
			mcTitre.goToFrame(0);
			mcTitre.m_isVisible = true;
			mcTitre.play(PlayMode.PLAY_ONCE);
		}
		else if(params.m_id == ID_TWEEN_EXIT)
		{
			mcTextExit.goToFrame(0);
			mcTextExit.m_isVisible = true;
			m_btn_menu_actif = true;
			mcTextExit.play(PlayMode.PLAY_ONCE);
		}
		else if(params.getUserData() == mcTextRestart)
		{
			mcTextRestart.goToFrame(0);
			mcTextRestart.m_isVisible = true;
			m_btn_restart_actif = true;
			mcTextRestart.play(PlayMode.PLAY_ONCE);
		}
	}

	@Override
	public void onTweenEnd(TweenerParams params, Object userData) {

	}

}

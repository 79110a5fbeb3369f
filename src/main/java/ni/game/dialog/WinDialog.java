/*
 * Shows the end-of-level win dialog with an animated title, a coin result frame and up to three
 * buttons: exit to menu, restart and next. show builds each clip hidden and registers a tween for
 * it. When a tween starts, onTweenStart makes the matching clip visible and plays it, and for a
 * button it also sets that button's enabled flag. onEvent acts on a click only when the matching
 * flag is set, so a button cannot fire before it has appeared. The next button exists only when
 * the player is not already on the last world and level. The constructor only attaches an
 * oscillating animation.
 */
package ni.game.dialog;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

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

public class WinDialog extends Dialog implements TweenerEventListener {
	/**
	 * These three flags are reset in show and set in onTweenStart; onEvent requires the matching
	 * flag before it acts on a click.
	 */
	private Boolean m_btn_next_actif = false;
	private Boolean m_btn_menu_actif = false;
	private Boolean m_btn_restart_actif = false;
	private MovieClip mcTitre;
	private MovieClip mcCoins;

	private MovieClip mcTextExit;
	private MovieClip mcTextRestart;
	private MovieClip mcTextNext;

	/**
	 * Button ids that onEvent compares against the clicked target's m_id.
	 */
	private final static int BTN_MENU = 0x1;
	private final static int BTN_RESTART = 0x2;
	private final static int BTN_NEXT = 0x3;

	/**
	 * Tween ids that onTweenStart uses to tell the button tweens apart; the title and coin tweens
	 * are matched by their user data instead.
	 */
	private final static int ID_TWEEN_EXIT = 1;
	private final static int ID_TWEEN_RESTART = 2;
	private final static int ID_TWEEN_NEXT = 3;

	/**
	 * True only when show has built the next button, so onEvent ignores BTN_NEXT otherwise.
	 */
	private boolean m_next_btn_visible = false;

	public WinDialog(Bitmap image) {
		super(image, GameManager.m_assetmanager, GameManager.m_ratio);

		Log.d("MovieClip", "WinDialog->WinDialog");
		Point position = new Point();
		Point distance = new Point();
		distance.x = 0;
		distance.y = (int) (30 * GameManager.m_ratio);

		// Oscillates along y only, with an offset of 30 scaled pixels.
		OsciliateAnimationBounce anim = new OsciliateAnimationBounce(this, position, distance, 500);
		setAnimations(anim, null);

		Log.d("MovieClip", "WinDialog->WinDialog fin");
	}

	@Override
	public void show() {

		super.show();
		
		GameManager.m_gameMng.m_page_open=GameManager.PAGE_WIN;

		// Clears the flags on every show so that buttons from a reused dialog stay inert until
		// their tweens start again.
		m_btn_next_actif = false;
		m_btn_menu_actif = false;
		m_btn_restart_actif = false;

		mcTitre = new MovieClip();
		mcTitre.createFromAssetsNS(GameManager.m_assetmanager, "dialog/text/sucess/success_", "png", 1, 4, 150, GameManager.m_ratio);
		mcTitre.setLocalPostion(-mcTitre.getOriginalWidth() / 2, -mcTitre.getOriginalHeight() / 2);
		mcTitre.setPosition(400 * GameManager.m_ratio, 260 * GameManager.m_ratio);
		mcTitre.play(PlayMode.PLAY_ONCE);
		mcTitre.m_isVisible = false;

		TweenerParams tTitre = new TweenerParams(mcTitre.getPosition(), new Linear(), EasingMethod.EASE_NONE, 150, 0, mcTitre);
		tTitre.setAutoRemovable(true);
		tTitre.addEventListener(this);

		Tweener.addTween(tTitre);
		this.addChild(mcTitre);

		mcCoins = new MovieClip();
		mcCoins.createFromAssetsNS(GameManager.m_assetmanager, "dialog/result_", "png", 0, 3, 150, GameManager.m_ratio);
		mcCoins.setLocalPostion(-mcCoins.getOriginalWidth() / 2, -mcCoins.getOriginalHeight() / 2);
		mcCoins.setPosition(400 * GameManager.m_ratio, 425 * GameManager.m_ratio);
		mcCoins.play(PlayMode.STOPPED);
		mcCoins.m_isVisible = false;

		// Jumps to the frame indexed by the coin count, and the STOPPED mode keeps it there.
		mcCoins.goToFrame(GameManager.m_gameMng.m_coins);

		TweenerParams tCoins = new TweenerParams(mcCoins.getPosition(), new Linear(), EasingMethod.EASE_NONE, 150, 500, mcCoins);
		Log.d("MovieClip", "show4");
		tCoins.setAutoRemovable(true);
		tCoins.addEventListener(this);
		Tweener.addTween(tCoins);
		this.addChild(mcCoins);

		mcTextExit = new MovieClip();
		mcTextExit.createFromAssetsNS(GameManager.m_assetmanager, "dialog/text/exit/btn_exit_", "png", 1, 4, 150, GameManager.m_ratio);
		mcTextExit.setPosition(0, 0);
		mcTextExit.setLocalPostion(-mcTextExit.getOriginalWidth() / 2, -mcTextExit.getOriginalHeight() / 2);
		mcTextExit.play(PlayMode.PLAY_ONCE);
		mcTextExit.m_isVisible = false;

		Button btn_exit = new Button(mcTextExit, mcTextExit);
		btn_exit.m_id = BTN_MENU;
		btn_exit.addEventListener(EventType.CLICK, this, false);
		btn_exit.setPosition(0, 0);
		btn_exit.setPosition(400 * GameManager.m_ratio, 585 * GameManager.m_ratio);
		btn_exit.setLocalPostion(0, 0);

		this.addChild(btn_exit);

		// The exit tween's user data is the button, not the clip, so onTweenStart recognizes it by
		// ID_TWEEN_EXIT.
		TweenerParams tExit = new TweenerParams(btn_exit.getPosition(), new Linear(), EasingMethod.EASE_OUT, 150, 1000, btn_exit);
		tExit.setAutoRemovable(true);
		tExit.addEventListener(this);
		tExit.m_id = ID_TWEEN_EXIT;
		Tweener.addTween(tExit);

		mcTextRestart = new MovieClip();
		mcTextRestart.createFromAssetsNS(GameManager.m_assetmanager, "dialog/text/restart/btn_restart_", "png", 1, 4, 150, GameManager.m_ratio);
		mcTextRestart.setPosition(0, 0);
		mcTextRestart.setLocalPostion(-mcTextRestart.getOriginalWidth() / 2, -mcTextRestart.getOriginalHeight() / 2);
		mcTextRestart.play(PlayMode.PLAY_ONCE);
		mcTextRestart.m_isVisible = false;

		TweenerParams tRestart = new TweenerParams(mcTextRestart.getPosition(), new Linear(), EasingMethod.EASE_NONE, 150, 1500, mcTextRestart);
		tRestart.setAutoRemovable(false);
		tRestart.addEventListener(this);
		tRestart.m_id = ID_TWEEN_RESTART;
		Tweener.addTween(tRestart);

		Button btn_restart = new Button(mcTextRestart, mcTextRestart);
		btn_restart.m_id = BTN_RESTART;
		btn_restart.addEventListener(EventType.CLICK, this, false);
		btn_restart.setPosition(400 * GameManager.m_ratio, 735 * GameManager.m_ratio);
		btn_restart.setLocalPostion(0, 0);

		this.addChild(btn_restart);

		int level = GameManager.m_gameMng.getPlayerLevel();
		int world = GameManager.m_gameMng.getPlayerWorld();

		Log.d("MovieClip", "level->" + level + "/" + 11
				+ " world->"
				+ world
				+ "/" + 3);
		// The next button is hidden only when both world is 3 or more and level is 11 or more.
		// World 3 with level 11 hides it, while world 2 with level 11 shows it.
		if (world < 3 || level < 11) {
			m_next_btn_visible = true;
		}

		if (m_next_btn_visible) {

			mcTextNext = new MovieClip();
			mcTextNext.createFromAssetsNS(GameManager.m_assetmanager, "dialog/text/next/btn_next_", "png", 1, 4, 150, GameManager.m_ratio);
			mcTextNext.setPosition(0, 0);
			mcTextNext.setLocalPostion(-mcTextNext.getOriginalWidth() / 2, -mcTextNext.getOriginalHeight() / 2);
			mcTextNext.play(PlayMode.PLAY_ONCE);
			mcTextNext.m_isVisible = false;

			TweenerParams tNext = new TweenerParams(mcTextNext.getPosition(), new Linear(), EasingMethod.EASE_NONE, 150, 2000, mcTextNext);
			tNext.setAutoRemovable(false);
			tNext.addEventListener(this);
			tNext.m_id = ID_TWEEN_NEXT;
			Tweener.addTween(tNext);

			Button btn_next = new Button(mcTextNext, mcTextNext);
			btn_next.addEventListener(EventType.CLICK, this, false);
			btn_next.m_id = BTN_NEXT;
			btn_next.setPosition(400 * GameManager.m_ratio, 885 * GameManager.m_ratio);
			btn_next.setLocalPostion(0, 0);

			this.addChild(btn_next);
		} else
			m_next_btn_visible = false;
	}

	@Override
	public void onEvent(Event event) {
		super.onEvent(event);
		if (event.m_eventType == EventType.CLICK) {
			// Each branch needs its flag, so a click on a button whose tween has not started does
			// nothing.
			if ((event.m_target.m_id == BTN_RESTART) && m_btn_restart_actif) {
				close();
				GameManager.m_gameMng.startLevel();
			} else if (event.m_target.m_id == BTN_MENU && m_btn_menu_actif) {
				close();
				GameManager.m_gameMng.showLevelDialog();
			} else if (m_next_btn_visible && (event.m_target.m_id == BTN_NEXT) && m_btn_next_actif) {
				close();
				int level = GameManager.m_gameMng.getPlayerLevel();
				int world = GameManager.m_gameMng.getPlayerWorld();
				// Below 11 the level simply increments, e.g. 5 becomes 6. At 11 the world advances
				// if it is below 3, and the level wraps to 0, e.g. world 2 level 11 becomes world
				// 3 level 0.
				if (level < 11)
					level++;
				else {
					if (world < 3) {
						world++;
						GameManager.m_gameMng.setPlayerWorld(world);
					}
					level = 0;
				}
				GameManager.m_gameMng.setPlayerLevel(level);
				GameManager.m_gameMng.startLevel();
			}
		}
	}

	@Override
	public void onTweenStart(TweenerParams params, Object userData) {
		// Matched by identity against the last argument given to each TweenerParams in show.
		if (params.getUserData() == mcTitre) {
			mcTitre.goToFrame(0);
			mcTitre.m_isVisible = true;
			mcTitre.play(PlayMode.PLAY_ONCE);
		} else if (params.getUserData() == mcCoins) {
			mcCoins.m_isVisible = true;
			// Revealed but kept stopped so the frame chosen from the coin count stays on screen.
			mcCoins.play(PlayMode.STOPPED);
		}

		else if (params.m_id == ID_TWEEN_EXIT) {
			// Rewinds to frame 0 so the text animation replays from its start each time the dialog
			// is shown.
			mcTextExit.goToFrame(0);
			mcTextExit.m_isVisible = true;
			m_btn_menu_actif = true;
			mcTextExit.play(PlayMode.PLAY_ONCE);
		} else if (params.m_id == ID_TWEEN_RESTART) {
			mcTextRestart.goToFrame(0);
			m_btn_restart_actif = true;
			mcTextRestart.m_isVisible = true;
			mcTextRestart.play(PlayMode.PLAY_ONCE);
		} else if (params.m_id == ID_TWEEN_NEXT) {
			mcTextNext.goToFrame(0);
			m_btn_next_actif = true;
			mcTextNext.m_isVisible = true;
			mcTextNext.play(PlayMode.PLAY_ONCE);
		}
	}

	/**
	 * Left empty; the listener interface requires it, and only tween starts drive this dialog.
	 */
	@Override
	public void onTweenUpdated(TweenerParams params, Object userData) {
	}

	@Override
	public void onTweenEnd(TweenerParams params, Object userData) {
	}
}

/*
 * Plays the game through its real input paths: taps and touches on the activity's view, the back
 * key and tilt, with frames() advancing the engine between inputs. Effects are checked on fields
 * read by name and on the stored SharedPreferences. Two helpers fly whole sequences:
 * flyWorld0Level0 lands on the end base with a simple feedback loop, and crashUntilFailDialog
 * spends all lives. Both bound their loops by frame counts, so a failed flight ends the test
 * instead of hanging it.
 */
package ni.game.rocketstars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import java.util.concurrent.atomic.AtomicInteger;

import ni.engine.NIEngine2D;
import ni.engine.event.EventType;
import ni.engine.movieclip.MovieClip;
import ni.engine.Sprite;
import ni.game.dialog.FailDialog;
import ni.game.storeddata.ManageStoredData;
import ni.sound.SoundManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Each part of the game, played through the activity's own view: taps, the back key and the tilt
 * sensor.
 */
public class PlayThroughTest extends GameHarness
{
	/**
	 * A y of 761 in screen pixels, expressed in design units by dividing by RATIO, the inverse of
	 * the scaling used for taps.
	 */
	private static final float POWER_Y = 761 / RATIO;

	/**
	 * State of the MediaPlayer that SoundManager holds now, as tracked by Robolectric's shadow.
	 */
	private ShadowMediaPlayer.State musicState()
	{
		MediaPlayer player = field(SoundManager.instance(), "m_mediaPlayer");
		return shadowOf(player).getState();
	}

	private SharedPreferences prefs()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences(ManageStoredData.PREFS_NAME, 0);
	}

	private int lives()
	{
		return (Integer) field(game(), "m_lifes");
	}

	@Test
	public void introPlaysItsTweensAndMusicThenPlayOpensWorldMap()
	{
		MovieClip title = field(view, "m_mcAnimIntro");
		Sprite bobbingTitle = field(view, "m_spriteAnimIntro");
		// After 45 frames the intro clip has advanced and the music plays. By 85 frames the clip
		// is hidden and the bobbing sprite shows, and its y changes over 20 more frames.
		frames(45);
		assertTrue(title.getCurrentFrame() > 0);
		assertEquals(ShadowMediaPlayer.State.STARTED, musicState());
		frames(40);
		assertFalse(title.m_isVisible);
		assertTrue(bobbingTitle.m_isVisible);
		float y = bobbingTitle.getPosition().y;
		frames(20);
		assertNotEquals(y, bobbingTitle.getPosition().y, 0.01f);

		tap(400, 1050);
		assertEquals(GameManager.PAGE_WORLD, game().m_page_open);
	}

	@Test
	public void soundAndMusicTogglesAreSavedAndDriveTheMusic()
	{
		openWorldMap();
		// The toggle at x 100 writes son_on and the one at x 260 writes music_on. Each default
		// passed to getBoolean is the opposite of the expected value, so the assert also fails if
		// the key was never written.
		tap(100, inDialog(100));
		assertFalse(game().m_manageStoredData.getSon());
		assertFalse(prefs().getBoolean("son_on", true));

		tap(260, inDialog(100));
		assertFalse(prefs().getBoolean("music_on", true));
		// Turning music off stops the player. Turning it on again starts a new MediaPlayer, and
		// the old one, kept in stopped, has been released to END.
		assertEquals(ShadowMediaPlayer.State.STOPPED, musicState());
		MediaPlayer stopped = field(SoundManager.instance(), "m_mediaPlayer");
		tap(260, inDialog(100));
		assertTrue(prefs().getBoolean("music_on", false));
		assertEquals(ShadowMediaPlayer.State.STARTED, musicState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
	}

	@Test
	public void levelPickerStartsOpenLevelsOnly()
	{
		openLevelPicker();
		assertEquals(GameManager.PAGE_LEVEL, game().m_page_open);
		// A tap at x 410 leaves the picker open; a tap at x 196 starts level 0.
		tap(410, inDialog(290));
		assertEquals(GameManager.PAGE_LEVEL, game().m_page_open);
		tap(196, inDialog(290));
		assertEquals(GameManager.PAGE_GAME, game().m_page_open);
		assertEquals(0, game().getPlayerLevel());
	}

	@Test
	public void levelStartsWithItsHudAndTheRocketOnTheStartBase()
	{
		startLevel(0, 3);
		frames(60);
		assertEquals("084", topBarText("m_txtSpriteTime"));
		assertEquals("0/1", topBarText("m_txtSpriteObjetsARecuperer"));
		Rocket rocket = game().m_fusee;
		assertEquals(470, rocket.getGaz());
		assertEquals(150 * RATIO, rocket.getPosition().x, 1);
		assertSame(ObjectType.BASE_START, ((RocketObject) rocket.m_objet_surlequel_elle_est_posee).getObjectType());
	}

	@Test
	public void powerBurnsFuelAndStartsTheClockAndTiltPushesSideways()
	{
		startLevel(0, 0);
		Rocket rocket = game().m_fusee;
		float startY = rocket.getPosition().y;
		// Holding power for 20 frames sets power mode, starts the game and its clock, takes fuel
		// from 500 to 480, and lifts the rocket more than 20 pixels.
		touch(MotionEvent.ACTION_DOWN, 400, POWER_Y);
		frames(20);
		assertTrue(rocket.isPowerMode());
		assertTrue(game().m_game_started);
		assertNotEquals(0, game().m_time_start);
		assertEquals(480, rocket.getGaz());
		assertTrue(rocket.getPosition().y < startY - 20);

		// After release, no fuel is spent over 10 frames.
		touch(MotionEvent.ACTION_UP, 400, POWER_Y);
		frames(1);
		assertFalse(rocket.isPowerMode());
		int gaz = rocket.getGaz();
		frames(10);
		assertEquals(gaz, rocket.getGaz());

		float x = rocket.getPosition().x;
		// tilt(-20) moves the rocket right by more than 20 pixels in 30 frames and burns fuel, so
		// the sideways push also draws on the tank.
		tilt(-20);
		frames(30);
		assertTrue(rocket.getPosition().x > x + 20);
		assertTrue(rocket.getGaz() < gaz);
	}

	@Test
	public void pickupsCountInTheHud()
	{
		startLevel(0, 2);
		Rocket rocket = game().m_fusee;
		touch(MotionEvent.ACTION_DOWN, 400, POWER_Y);
		frames(2);
		// With power held, the rocket is set at fixed design points, lifted by half its original
		// height, first onto a coin and then onto a life.
		rocket.setPos(520 * RATIO, 760 * RATIO + rocket.getOriginalHeight() / 2f);
		frames(2);
		assertEquals(1, game().m_coins);
		assertEquals("1", topBarText("m_txtSpriteCoins"));
		rocket.setPos(400 * RATIO, 800 * RATIO + rocket.getOriginalHeight() / 2f);
		frames(2);
		assertEquals(4, lives());
	}

	/** Power, rising at 5 m/s at most, until the objective is caught, then tilt over the end base and fall onto it. */
	private void flyWorld0Level0()
	{
		Rocket rocket = game().m_fusee;
		boolean power = false;
		// Until the objective count leaves 0, or for at most 300 frames, power is toggled whenever
		// its state differs from "vertical velocity below 5": on when slower, off when faster, so
		// the climb stays near 5.
		for (int i = 0; i < 300 && (Integer) field(game(), "m_objet_recupere") == 0; i++)
		{
			if (power != rocket.getBody().getLinearVelocity().y < 5)
				touch((power = !power) ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 400, POWER_Y);
			frames(1);
		}
		// Power is released before steering starts.
		if (power)
			touch(MotionEvent.ACTION_UP, 400, POWER_Y);
		float target = 650 * RATIO;
		for (int i = 0; i < 2000 && game().m_gameState == GameManager.GAME_STATE_INGAME; i++)
		{
			// Predicts x 30 frames ahead from the current velocity and tilts toward 650 design
			// units scaled by RATIO, with a dead band of 15 on either side, until play ends or
			// 2000 frames pass; a prediction 20 short of the target tilts -20, which pushes the
			// rocket right.
			float drift = rocket.getPosition().x + rocket.getBody().getLinearVelocity().x * 30;
			tilt(drift < target - 15 ? -20 : drift > target + 15 ? 20 : 0);
			frames(1);
		}
		frames(2);
	}

	@Test
	public void landingOnTheEndBaseWithAllObjectivesWinsAndOpensTheNextLevel()
	{
		startLevel(0, 0);
		flyWorld0Level0();
		assertEquals(GameManager.PAGE_WIN, game().m_page_open);
		// Winning opens level (0, 1) and saves world 0 as index:open:coins entries, with levels 0
		// and 1 open and level 2 closed.
		assertEquals(LevelState.OPEN, game().m_manageStoredData.getLevelState(0, 1));
		assertTrue(prefs().getString("m_world_0_data", "").startsWith("0:1:0;1:1:0;2:0:0;"));

		// After 140 frames, tapping (400, 900) on the win page starts the next level with a fresh
		// HUD: 0/2 objectives and 0 coins.
		frames(140);
		tap(400, 900);
		assertEquals(GameManager.PAGE_GAME, game().m_page_open);
		assertEquals(1, game().getPlayerLevel());
		assertEquals("0/2", topBarText("m_txtSpriteObjetsARecuperer"));
		assertEquals("0", topBarText("m_txtSpriteCoins"));
	}

	/** Power into the top of the screen until the fail dialog shows: four crashes for three lives. */
	private void crashUntilFailDialog()
	{
		// Each round checks that lives fall by one per crash, from 3 to 0. Power is held until
		// play ends, then the loop waits until play resumes or the lose page opens; the fourth
		// crash opens it.
		for (int crash = 0; crash < 4; crash++)
		{
			assertEquals(3 - crash, lives());
			touch(MotionEvent.ACTION_DOWN, 400, POWER_Y);
			for (int i = 0; i < 300 && game().m_gameState == GameManager.GAME_STATE_INGAME; i++)
				frames(1);
			touch(MotionEvent.ACTION_UP, 400, POWER_Y);
			for (int i = 0; i < 300 && game().m_gameState != GameManager.GAME_STATE_INGAME
					&& game().m_page_open != GameManager.PAGE_LOSE; i++)
				frames(1);
		}
		assertEquals(GameManager.PAGE_LOSE, game().m_page_open);
		frames(40);
	}

	@Test
	public void crashesCostLivesThenTheFailDialogRestartsOrExits()
	{
		startLevel(0, 0);
		crashUntilFailDialog();
		// The fail dialog is the last child of the engine root. Closing and showing it again must
		// leave 3 children, not add a second set.
		FailDialog fail = (FailDialog) NIEngine2D.getEngine().m_root.getChild(NIEngine2D.getEngine().m_root.getNumChildren() - 1);
		fail.close();
		fail.show();
		assertEquals(3, fail.getNumChildren());
		frames(40);
		// (400, 720) restarts the level with 3 lives; (400, 580) leads to the level picker.
		tap(400, 720);
		assertEquals(GameManager.PAGE_GAME, game().m_page_open);
		assertEquals(3, lives());

		crashUntilFailDialog();
		tap(400, 580);
		assertEquals(GameManager.PAGE_LEVEL, game().m_page_open);
	}

	@Test
	public void backKeyLeadsBackFromEachPage()
	{
		startLevel(0, 0);
		// The back key goes from the game to the level picker, and from the fail dialog to the
		// picker, then to the world map, and then finishes the activity.
		back();
		assertEquals(GameManager.PAGE_LEVEL, game().m_page_open);
		frames(90);
		tap(196, inDialog(290));
		crashUntilFailDialog();
		back();
		assertEquals(GameManager.PAGE_LEVEL, game().m_page_open);
		back();
		assertEquals(GameManager.PAGE_WORLD, game().m_page_open);
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyOnTheIntroClosesTheGame()
	{
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseStopsTheLoopResumeRestartsItAndDestroyEndsTheGame() throws InterruptedException
	{
		AtomicInteger ticks = new AtomicInteger();
		// A TIME_EVENT listener on the root counts ticks of the game loop. After resume, at least
		// 3 must arrive within about 5 s; after pause, none arrive in 100 ms.
		NIEngine2D.getEngine().m_root.addEventListener(EventType.TIME_EVENT, e -> ticks.incrementAndGet(), false);
		controller.pause();
		controller.resume();
		for (int i = 0; i < 500 && ticks.get() < 3; i++)
			Thread.sleep(10);
		assertTrue(ticks.get() >= 3);

		controller.pause();
		int stopped = ticks.get();
		Thread.sleep(100);
		assertEquals(stopped, ticks.get());

		// Stopping and destroying the activity sets the static GameManager.m_gameMng to null.
		controller.stop().destroy();
		assertEquals(null, GameManager.m_gameMng);
	}
}

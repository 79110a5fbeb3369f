/*
 * Checks the flight rules directly on a running game: each test starts a level with startLevel,
 * calls Rocket, RocketObjectManager and GameManager methods or sets their fields, then asserts on
 * game state, fuel, HUD sprites and alert clips read by name through field(). The helpers at the
 * top find level objects and HUD flags so each assertion stays one line. A test calls startLevel
 * again for a fresh rocket instead of undoing its changes, because an explosion or a spent shield
 * stays on the rocket.
 */
package ni.game.rocketstars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.util.ArrayList;
import java.util.List;

import ni.engine.Sprite;
import ni.engine.TextSprite;
import ni.engine.math.Vector2;
import ni.engine.movieclip.MovieClip;
import ni.sound.SoundManager;

import org.jbox2d.common.Vec2;
import org.junit.Test;

/**
 * The rules the flight rests on, run on levels built from xml/level.xml.
 */
public class GameRulesTest extends GameHarness
{
	/**
	 * Returns the first object of the given type in the manager's m_rocketObjects list. It throws
	 * AssertionError when the level has none, so a missing object fails here and not as a null
	 * pointer later.
	 */
	private RocketObject object(ObjectType type)
	{
		ArrayList<RocketObject> objects = field(game().m_rocket_object_manager, "m_rocketObjects");
		for (RocketObject o : objects)
			if (o.getObjectType() == type)
				return o;
		throw new AssertionError("no " + type);
	}

	/**
	 * Reads m_isVisible of the MovieClip held in the GameManager field named by alert, for example
	 * "m_mcFuelAlert".
	 */
	private boolean visible(String alert)
	{
		return ((MovieClip) field(game(), alert)).m_isVisible;
	}

	/**
	 * The green fuel sprite on the bottom bar shows only while fuel is in the safe range, so the
	 * tests use it as the safe-fuel flag.
	 */
	private boolean safeFuel()
	{
		return ((Sprite) field(game().m_menu_bar_bottom, "fuel_state_green")).m_isVisible;
	}

	/**
	 * Current m_time_dispo of the GameManager, the value the time catches halve and restore.
	 */
	private int timeDispo()
	{
		return (Integer) field(game(), "m_time_dispo");
	}

	@Test
	public void fuelWarnsOnceBelow80AndAnEmptyTankExplodes()
	{
		// The tank holds 500 here, as the infinite-tank check below shows, so removing 420 leaves
		// 80: still safe, with no alert.
		startLevel(0, 0);
		Rocket rocket = game().m_fusee;
		rocket.removeFromTank(420, "normal_use");
		assertTrue(safeFuel());
		assertFalse(visible("m_mcFuelAlert"));
		// One more unit, 80 to 79, crosses the threshold: the green sprite goes off and the fuel
		// alert clip shows.
		rocket.removeFromTank(1, "normal_use");
		assertFalse(safeFuel());
		assertTrue(visible("m_mcFuelAlert"));
		// Removing more than is left stops the tank at 0, and an empty tank sets the exploding
		// state.
		rocket.removeFromTank(500, "normal_use");
		assertEquals(0, rocket.getGaz());
		assertEquals(GameManager.GAME_STATE_EXPLODING, game().m_gameState);

		// A fresh level is needed because the previous rocket has exploded.
		startLevel(0, 0);
		rocket = game().m_fusee;
		rocket.setInifniteTank();
		rocket.removeFromTank(100, "normal_use");
		assertEquals(500, rocket.getGaz());
	}

	@Test
	public void shieldsStopDangerAndTheftUntilUsed()
	{
		startLevel(0, 0);
		Rocket rocket = game().m_fusee;
		// setProtection1Fois absorbs one "vol_gaz" removal: the first leaves 500 and the second
		// takes 100, leaving 400, so the protection is spent by one use.
		rocket.setProtection1Fois();
		rocket.removeFromTank(100, "vol_gaz");
		assertEquals(500, rocket.getGaz());
		rocket.removeFromTank(100, "vol_gaz");
		assertEquals(400, rocket.getGaz());

		// In setImmortelMode, touchDanger keeps the game in play and actionMauvaisePossible
		// reports false.
		rocket.setImmortelMode();
		rocket.touchDanger();
		assertFalse(rocket.actionMauvaisePossible());
		assertEquals(GameManager.GAME_STATE_INGAME, game().m_gameState);

		startLevel(0, 0);
		rocket = game().m_fusee;
		// Without immortal mode, the one-time protection survives the first touchDanger and the
		// second one explodes the rocket.
		rocket.setProtection1Fois();
		rocket.touchDanger();
		assertEquals(GameManager.GAME_STATE_INGAME, game().m_gameState);
		rocket.touchDanger();
		assertEquals(GameManager.GAME_STATE_EXPLODING, game().m_gameState);
	}

	/** Level 0 anew, the rocket put just above its end base, dx aside, falling at a speed, and that contact checked. */
	private RocketObject hitEndBase(float dx, float fall)
	{
		startLevel(0, 0);
		RocketObject end = object(ObjectType.BASE_END);
		// Places the rocket 30 units above the end base centre, shifted by dx, and sets the body's
		// velocity to (0, -fall).
		game().m_fusee.setPosition(end.getPosition().x + dx, end.getPosition().y - 30);
		game().m_fusee.getBody().setLinearVelocity(new Vec2(0, -fall));
		// The contact check runs without stepping frames, so the outcome depends only on the
		// position and velocity set just before.
		game().m_rocket_object_manager.checkHit(end);
		return end;
	}

	@Test
	public void landingNeedsLowSpeedTheWholeRocketOnTheBaseAndAllObjectives()
	{
		// At 2.9 the landing is accepted: the rocket rests on the end base, but play goes on until
		// the objective is caught; after the catch, the same check wins.
		RocketObject end = hitEndBase(0, 2.9f);
		assertSame(end, game().m_fusee.m_objet_surlequel_elle_est_posee);
		assertEquals(GameManager.GAME_STATE_INGAME, game().m_gameState);
		game().setObjectCatch(ObjectType.OBJECT_TO_TAKE, object(ObjectType.OBJECT_TO_TAKE));
		game().m_rocket_object_manager.checkHit(end);
		assertEquals(GameManager.GAME_STATE_WIN, game().m_gameState);

		// Shifted by half the base width, the rocket is no longer wholly on the base: the
		// out-of-platform alert shows and the rocket explodes even at zero speed.
		hitEndBase(end.getWidth() / 2, 0);
		assertTrue(visible("m_mcLandingOutOfPlatform"));
		assertEquals(GameManager.GAME_STATE_EXPLODING, game().m_gameState);

		// At 3.1, just above the accepted 2.9, the too-fast alert shows and the rocket explodes;
		// the speed limit lies between these two values.
		hitEndBase(0, 3.1f);
		assertTrue(visible("m_mcLandingToFast"));
		assertEquals(GameManager.GAME_STATE_EXPLODING, game().m_gameState);
	}

	@Test
	public void leavingTheScreenExplodesTheRocketWithOneCrashSound()
	{
		startLevel(0, 0);
		// Robolectric's shadow of SoundManager's SoundPool records each play; clearing it first
		// means only sounds from this flight are counted.
		SoundPool sounds = field(SoundManager.instance(), "m_soundPool");
		shadowOf(sounds).clearPlayed();
		// A y of -50 puts the rocket above the top edge, and 20 frames let the game notice that it
		// has left the screen.
		game().m_fusee.setPos(400 * RATIO, -50);
		frames(20);
		assertEquals(GameManager.GAME_STATE_EXPLODING, game().m_gameState);
		assertTrue(game().m_fusee.getPosition().y < 0);
		// Exactly one sound is played: the crash sounds once, not on every frame the rocket stays
		// off screen.
		assertEquals(1, ((List<?>) field(shadowOf(sounds), "playedSounds")).size());
	}

	@Test
	public void startBaseRefillsOnlyOnceTheClockRuns()
	{
		startLevel(0, 0);
		Rocket rocket = game().m_fusee;
		RocketObject start = object(ObjectType.BASE_START);
		// Lowered to 400 and placed 30 units above the start base, the rocket gets no refill while
		// m_time_start is unset; once m_time_start holds the current time, the same check refills
		// the tank to 500 and shows the full-fuel alert.
		rocket.removeFromTank(100, "normal_use");
		rocket.setPosition(start.getPosition().x, start.getPosition().y - 30);
		game().m_rocket_object_manager.checkHit(start);
		assertEquals(400, rocket.getGaz());
		game().m_time_start = System.currentTimeMillis();
		game().m_rocket_object_manager.checkHit(start);
		assertEquals(500, rocket.getGaz());
		assertTrue(visible("m_mcFuelMaxAlert"));
	}

	@Test
	public void blackHolePullsWithinFourMetresOnly()
	{
		// startLevel(1, 0) loads a level that holds a BLACK_HOLE object.
		startLevel(1, 0);
		Vec2 hole = object(ObjectType.BLACK_HOLE).getBody().getPosition();
		Rocket rocket = game().m_fusee;
		// From its start position the rocket feels no pull, so the result is the zero vector.
		assertEquals(0, game().m_rocket_object_manager.checkAttraction().length(), 0);

		// One unit to the side of the hole centre along x, the pull is 120 along x and 0 along y.
		rocket.getBody().setTransform(new Vec2(hole.x + 1, hole.y), 0);
		Vector2 pull = game().m_rocket_object_manager.checkAttraction();
		assertEquals(120, pull.x, 0.01f);
		assertEquals(0, pull.y, 0.01f);
	}

	@Test
	public void catchesChangeTheScoreTimeFuelAndLives()
	{
		// The same coin object is passed with every type, so the ObjectType argument picks the
		// effect: two COIN catches count 2, and VOLEUR_COINS sets the count back to 0.
		startLevel(0, 2);
		Rocket rocket = game().m_fusee;
		RocketObject any = object(ObjectType.COIN);
		game().setObjectCatch(ObjectType.COIN, any);
		game().setObjectCatch(ObjectType.COIN, any);
		assertEquals(2, game().m_coins);
		game().setObjectCatch(ObjectType.VOLEUR_COINS, any);
		assertEquals(0, game().m_coins);

		// A LIFE catch shows the fourth life sprite on the top bar.
		game().setObjectCatch(ObjectType.LIFE, any);
		assertTrue(((Sprite) field(game().m_menu_bar_top, "m_vie_4")).m_isVisible);

		// VOLEUR_TIME halves the available time, which the expected value computes with integer
		// division, and BONUS_TIME brings it back to the starting value.
		int time = timeDispo();
		game().setObjectCatch(ObjectType.VOLEUR_TIME, any);
		assertEquals(time / 2, timeDispo());
		game().setObjectCatch(ObjectType.BONUS_TIME, any);
		assertEquals(time, timeDispo());

		// From 500, removing 101 leaves 399; the VOLEUR_GAZ catch brings it to 190 and the GAS
		// catch to 480.
		rocket.removeFromTank(101, "normal_use");
		game().setObjectCatch(ObjectType.VOLEUR_GAZ, any);
		assertEquals(190, rocket.getGaz());
		game().setObjectCatch(ObjectType.GAS, any);
		assertEquals(480, rocket.getGaz());

		// SHIELD_SMALL guards the coins from the next VOLEUR_COINS: the 2 coins stay and the
		// object gets no catch animation.
		game().setObjectCatch(ObjectType.SHIELD_SMALL, any);
		game().m_coins = 2;
		game().setObjectCatch(ObjectType.VOLEUR_COINS, any);
		assertEquals(2, game().m_coins);
		assertNull(any.getAnimCatch());

		// A MINE catch explodes the rocket.
		game().setObjectCatch(ObjectType.MINE, any);
		assertEquals(GameManager.GAME_STATE_EXPLODING, game().m_gameState);
	}

	@Test
	public void lastObjectiveLightsTheEndBase()
	{
		// Level (0, 1) holds two objectives. The first catch adds no child to the end base; the
		// second attaches the base's special animation as child 0, and the HUD reads 2/2.
		startLevel(0, 1);
		RocketObject end = object(ObjectType.BASE_END);
		game().setObjectCatch(ObjectType.OBJECT_TO_TAKE, object(ObjectType.OBJECT_TO_TAKE));
		assertEquals(0, end.getNumChildren());
		game().setObjectCatch(ObjectType.OBJECT_TO_TAKE, object(ObjectType.OBJECT_TO_TAKE));
		assertSame(end.getAnimSpeciale(), end.getChild(0));
		assertEquals("2/2", topBarText("m_txtSpriteObjetsARecuperer"));
	}

	@Test
	public void hudShowsLivesTimeAndSpeedByThreshold()
	{
		startLevel(0, 0);
		MenuBarTop top = game().m_menu_bar_top;
		// LIVE with 2 shows m_vie_2 and hides m_vie_3.
		top.updateInfo(MenuObject.LIVE, 2, 0);
		assertTrue(((Sprite) field(top, "m_vie_2")).m_isVisible);
		assertFalse(((Sprite) field(top, "m_vie_3")).m_isVisible);

		TextSprite time = field(top, "m_txtSpriteTime");
		// Time is padded with zeros to three digits, 42 to "042". At 7 the time alert shows, and
		// 120 needs no padding.
		top.updateInfo(MenuObject.TIME, 42, 0);
		assertEquals("042", time.getText());
		assertFalse(visible("m_mcTimeAlert"));
		top.updateInfo(MenuObject.TIME, 7, 0);
		assertEquals("007", time.getText());
		assertTrue(visible("m_mcTimeAlert"));
		top.updateInfo(MenuObject.TIME, 120, 0);
		assertEquals("120", time.getText());

		MenuBarBottom bottom = game().m_menu_bar_bottom;
		// A SPEED of 4.0 shows power_5 but not power_6, 8.2 reaches power_10, and 0 hides even
		// power_1.
		bottom.updateInfo(MenuObject.SPEED, 4.0f, 0);
		assertTrue(((Sprite) field(bottom, "power_5")).m_isVisible);
		assertFalse(((Sprite) field(bottom, "power_6")).m_isVisible);
		bottom.updateInfo(MenuObject.SPEED, 8.2f, 0);
		assertTrue(((Sprite) field(bottom, "power_10")).m_isVisible);
		bottom.updateInfo(MenuObject.SPEED, 0, 0);
		assertFalse(((Sprite) field(bottom, "power_1")).m_isVisible);

		Sprite green = field(bottom, "fuel_state_green");
		float full = green.getWidth();
		// GAZ with 30 of 120 scales the green bar to a quarter of its full width (30 / 120 =
		// 0.25).
		bottom.updateInfo(MenuObject.GAZ, 30, 120);
		assertEquals(full / 4, green.getWidth(), 0.01f);
	}
}

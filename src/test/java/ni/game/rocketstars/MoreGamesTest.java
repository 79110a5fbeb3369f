/*
 * Drives the more-games dialog against a local AppListServer serving the folder stubs/applist.
 * beforeStart starts the server and calls route(), so the game's plain HTTP requests reach it;
 * stopGame stops the game and then the server. The test waits for the list, opens the dialog from
 * the world map, drags its Scroller, taps the first entry to check the store intent, then scrolls
 * down to the back button.
 */
package ni.game.rocketstars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import applist.AppListServer;

import java.io.File;
import java.io.IOException;

import ni.engine.DisplayObject;
import ni.engine.ui.Scroller;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The more-games list, fed by the app-list stand-in.
 */
public class MoreGamesTest extends GameHarness
{
	/**
	 * Created in beforeStart and stopped in stopGame.
	 */
	private AppListServer appList;

	@Override
	protected void beforeStart()
	{
		try
		{
			// An IOException from starting the server is wrapped in an AssertionError because the
			// overridden method declares no checked exception.
			appList = new AppListServer(new File("stubs/applist"));
		}
		catch (IOException e)
		{
			throw new AssertionError(e);
		}
		appList.route();
	}

	@Override
	public void stopGame()
	{
		super.stopGame();
		appList.stop();
	}

	/**
	 * Sends a down, five evenly spaced moves 16 ms apart, and an up 200 ms after the down, all at
	 * design x scaled by RATIO; for example, 900 to 700 moves 40 design units per step.
	 */
	private void drag(float designX, float fromY, float toY)
	{
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, designX * RATIO, fromY * RATIO, 0));
		for (int i = 1; i <= 5; i++)
		{
			float y = (fromY + (toY - fromY) * i / 5) * RATIO;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, designX * RATIO, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, designX * RATIO, toY * RATIO, 0));
	}

	@Test
	public void listShowsTheOtherAppsScrollsAndOpensTheirStorePage() throws InterruptedException
	{
		// Polls up to 1000 times at 10 ms, about 10 s, until m_listePresente is set, then expects
		// the two apps served.
		for (int i = 0; i < 1000 && !GameManager.m_pubManager.m_listePresente; i++)
			Thread.sleep(10);
		assertEquals(2, GameManager.m_pubManager.m_arr_nosApp.size());
		assertEquals("example.games.meteor", GameManager.m_pubManager.getLink(0));

		openWorldMap();
		tap(400, inDialog(1150));
		assertEquals(GameManager.PAGE_MORE_GAMES, game().m_page_open);
		frames(90);

		Scroller list = null;
		// The dialog is child 1 of the engine root; the loop keeps the last Scroller among its
		// children as the list.
		DisplayObject dialog = ni.engine.NIEngine2D.getEngine().m_root.getChild(1);
		for (int i = 0; i < dialog.getNumChildren(); i++)
			if (dialog.getChild(i) instanceof Scroller)
				list = (Scroller) dialog.getChild(i);
		DisplayObject items = list.getChild(0);
		drag(400, 900, 700);
		frames(30);
		float scrolled = items.getPosition().y;
		// Dragging upward by 200 design units moves the items to a negative y.
		assertTrue(scrolled < 0);

		// Item positions are relative to items, and items to the dialog, so the sum gives the
		// screen y; dividing by RATIO turns it back into design units for tap.
		float top = dialog.getPosition().y + scrolled;
		tap(400, (top + items.getChild(0).getPosition().y) / RATIO);
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=example.games.meteor", store.getDataString());

		// A long upward drag scrolls to the end. m_btn_back moves with the list, so its screen y
		// also adds the items' offset.
		drag(400, 1100, 300);
		frames(60);
		DisplayObject back = field(dialog, "m_btn_back");
		tap(400, (dialog.getPosition().y + items.getPosition().y + back.getPosition().y) / RATIO);
		assertEquals(GameManager.PAGE_LEVEL, game().m_page_open);
	}
}

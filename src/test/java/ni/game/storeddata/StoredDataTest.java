/*
 * Tests the stored-data classes without the game running: PubManager reading the app list from a
 * local AppListServer, WorldResult's text form of one world's levels, and ManageStoredData's
 * progress after wins, kept in SharedPreferences. Each level is written as an index:open:coins;
 * entry, and a new ManageStoredData on the same application reads back what an earlier one saved.
 */
package ni.game.storeddata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import applist.AppListServer;

import java.io.File;
import java.nio.file.Files;

import ni.game.rocketstars.LevelState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoredDataTest
{
	/**
	 * Gives each test a fresh folder, deleted afterwards, from which a changed copy of the app
	 * list is served.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void anAppWhoseImageFailsIsLeftOutOfTheList() throws Exception
	{
		// The served list points the meteor entry at missing.png, which is never copied, while
		// comet.png is; PubManager then keeps only the comet entry.
		File served = folder.getRoot();
		String list = new String(Files.readAllBytes(new File("stubs/applist/liste_app.xml").toPath()), "UTF-8");
		Files.write(new File(served, "liste_app.xml").toPath(), list.replace("meteor.png", "missing.png").getBytes("UTF-8"));
		Files.copy(new File("stubs/applist/comet.png").toPath(), new File(served, "comet.png").toPath());
		AppListServer server = new AppListServer(served);
		server.route();
		try
		{
			// run() is called on this thread, so the list is already loaded when it returns.
			PubManager apps = new PubManager(480);
			apps.run();
			assertTrue(apps.m_listePresente);
			assertEquals(1, apps.m_arr_nosApp.size());
			assertEquals("example.games.comet", apps.getLink(0));
		}
		finally
		{
			// Stops the server and clears the proxy properties even when an assertion fails, so
			// later tests are not routed to it.
			server.stop();
		}
	}

	@Test
	public void worldTextRoundTripsAndWorld0Level0IsAlwaysOpen()
	{
		WorldResult world = new WorldResult();
		// Level 0 reads open although its text says 0:0:0. The string written back adds levels 1
		// and 2 as closed with no coins, so missing entries are filled in.
		world.createObjet(0, "0:0:0;3:1:2;");
		assertEquals(true, world.getLevel(0).m_open);
		assertEquals(2, world.getCoins(3));
		String text = world.getString();
		assertEquals("0:1:0;1:0:0;2:0:0;3:1:2;", text.substring(0, 24));

		WorldResult copy = new WorldResult();
		// In world 1 the same text comes back unchanged, and 0:0:0 keeps level 0 closed, so the
		// forced opening holds in world 0 but not in world 1.
		copy.createObjet(1, text);
		assertEquals(text, copy.getString());
		copy.createObjet(1, "0:0:0;");
		assertEquals(false, copy.getLevel(0).m_open);
	}

	@Test
	public void winningOpensTheNextLevelThenTheNextWorldAndKeepsTheBestCoins()
	{
		ManageStoredData data = new ManageStoredData(RuntimeEnvironment.getApplication());
		// A lower second score of 1 does not replace 2. Winning level 0 opens level 1 and leaves
		// level 2 CLOSED_BUT_FREE.
		data.setCoinsCatch(0, 0, 2);
		data.setCoinsCatch(0, 0, 1);
		assertEquals(2, data.getCoinsFor(0, 0));
		assertEquals(LevelState.OPEN, data.getLevelState(0, 1));
		assertEquals(LevelState.CLOSED_BUT_FREE, data.getLevelState(0, 2));
		assertEquals(0, data.getLastWorldOpen());

		// Winning level 11 of world 0 opens level 0 of world 1 and moves the last open world to 1.
		data.setCoinsCatch(0, 11, 3);
		assertEquals(LevelState.OPEN, data.getLevelState(1, 0));
		assertEquals(1, data.getLastWorldOpen());

		// A new instance reads the same preferences and sees the saved coins and progress.
		ManageStoredData reloaded = new ManageStoredData(RuntimeEnvironment.getApplication());
		assertEquals(3, reloaded.getCoinsFor(0, 11));
		assertEquals(LevelState.OPEN, reloaded.getLevelState(1, 0));
	}
}

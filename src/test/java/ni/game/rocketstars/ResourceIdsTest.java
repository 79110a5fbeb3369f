/*
 * Checks that every id in the committed R classes of the game and of ni.engine resolves, through
 * the packaged Resources, to a resource of the same type and name. Each static field of each
 * nested class, such as one per resource type, is looked up with getResourceName. The game's
 * package prefix is stripped, so the result must read type/name.
 */
package ni.game.rocketstars;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The committed R classes name the ids that aapt gives the packaged resources.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest
{
	@Test
	public void committedIdsMatchThePackagedResources() throws Exception
	{
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// getClasses lists the public nested classes and getFields their public fields, so every
		// declared id is checked.
		for (Class<?> r : new Class<?>[] {R.class, ni.engine.R.class})
			for (Class<?> type : r.getClasses())
				for (Field id : type.getFields())
					assertEquals(type.getSimpleName() + "/" + id.getName(), res.getResourceName(id.getInt(null))
							.replace("ni.game.rocketstars:", ""));
	}
}

/*
 * Runs the game inside a Robolectric test for a configurable number of seconds and saves the last
 * frame as a PNG. Media info and an orientation sensor are registered before the activity is
 * built, because setup runs the activity's creation; the surface size is then given to its view.
 * The loop clears one bitmap and has the engine draw into it under the surface holder's lock, so
 * drawing does not overlap other engine work done under that lock.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;

import applist.AppListServer;

import java.io.File;
import java.io.FileOutputStream;

import ni.engine.NIEngine2D;
import ni.game.rocketstars.R;
import ni.game.rocketstars.RocketStarsActivity;
import ni.game.rocketstars.RocketStarsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts the game under Robolectric, which hosts it here, and does the host's part only: the
 * app-list stand-in, media info, an orientation sensor, the activity, a 480 x 800 surface, and a
 * display that draws the engine into a bitmap every frame, saved to target/rocketstars.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RocketStarsStart
{
	@Test
	public void play() throws Exception
	{
		AppListServer appList = new AppListServer(new File("stubs/applist"));
		appList.route();
		// Every media source reports a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Added before setup so that the activity finds an orientation sensor when it starts.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));

		ActivityController<RocketStarsActivity> controller = Robolectric.buildActivity(RocketStarsActivity.class).setup();
		RocketStarsView view = controller.get().findViewById(R.id.rocketStarsView1);
		SurfaceHolder holder = view.getHolder();
		// Same 480 x 800 as the bitmap drawn below.
		shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 800);

		Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		Paint paint = new Paint();
		// Defaults to 5 seconds; the system property rocketstars.seconds overrides it, e.g. 10
		// puts the end 10000 ms away.
		long end = System.currentTimeMillis() + 1000 * Long.getLong("rocketstars.seconds", 5);
		while (System.currentTimeMillis() < end)
		{
			synchronized (holder)
			{
				// The same bitmap is cleared and redrawn on each pass, so the file keeps only the
				// last frame.
				canvas.drawColor(Color.BLACK);
				NIEngine2D.getEngine().draw(canvas, paint);
			}
			Thread.sleep(16);
		}
		File png = new File("target/rocketstars.png");
		try (FileOutputStream out = new FileOutputStream(png))
		{
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png.getAbsolutePath());

		controller.pause().stop().destroy();
		appList.stop();
	}
}

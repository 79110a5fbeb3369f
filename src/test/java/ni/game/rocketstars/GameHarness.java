package ni.game.rocketstars;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;

import ni.engine.NIEngine2D;
import ni.engine.TextSprite;
import ni.tweener.Tweener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * Hosts RocketStarsActivity as the start does (media info, orientation sensor, a 480 x 800 surface),
 * then stops the view's own loop so that tests step time and draw frames themselves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameHarness
{
	protected static final float RATIO = 480 / 800.0f;

	protected ActivityController<RocketStarsActivity> controller;
	protected RocketStarsActivity activity;
	protected RocketStarsView view;
	protected SurfaceHolder holder;
	protected Sensor orientation;
	private Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
	private Paint paint = new Paint();

	@Before
	public void startGame()
	{
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		beforeStart();

		controller = Robolectric.buildActivity(RocketStarsActivity.class).setup();
		activity = controller.get();
		view = activity.findViewById(R.id.rocketStarsView1);
		holder = view.getHolder();
		shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 800);
		view.onApplicationPause();
	}

	protected void beforeStart()
	{
	}

	@After
	public void stopGame()
	{
		if (!activity.isDestroyed())
			controller.pause().stop().destroy();
		if (NIEngine2D.getEngine() != null)
			NIEngine2D.getEngine().destroy();
	}

	protected GameManager game()
	{
		return view.m_gameManager;
	}

	/**
	 * One frame of the loop, 16 ms, with the display drawn, as GameView and the host do.
	 */
	protected void frames(int count)
	{
		for (int i = 0; i < count; i++)
		{
			synchronized (holder)
			{
				NIEngine2D.getEngine().updateTime(16);
				Tweener.update(16);
				NIEngine2D.getEngine().draw(canvas, paint);
			}
		}
	}

	protected void touch(int action, float designX, float designY)
	{
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, designX * RATIO, designY * RATIO, 0));
	}

	/**
	 * Press and release at a point given in the 800 x 1280 design units, then one frame.
	 */
	protected void tap(float designX, float designY)
	{
		touch(MotionEvent.ACTION_DOWN, designX, designY);
		touch(MotionEvent.ACTION_UP, designX, designY);
		frames(1);
	}

	protected void back()
	{
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(1);
	}

	protected void tilt(float roll)
	{
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {0, 0, roll}).build());
	}

	/** Intro, then the world map once its fall is over. */
	protected void openWorldMap()
	{
		frames(110);
		tap(400, 1050);
		frames(90);
	}

	/** World map, world 0, then the level picker once its fall is over. */
	protected void openLevelPicker()
	{
		openWorldMap();
		tap(178, inDialog(540));
		frames(90);
	}

	/** Design y of a point of a full-screen dialog, which ends its fall 16 pixels down. */
	protected static float inDialog(float designY)
	{
		return designY + 16 / RATIO;
	}

	protected void startLevel(int world, int level)
	{
		synchronized (holder)
		{
			game().setPlayerWorld(world);
			game().setPlayerLevel(level);
			game().startLevel();
		}
		frames(30);
	}

	/** What one of the top bar's text sprites shows. */
	protected String topBarText(String name)
	{
		return ((TextSprite) field(game().m_menu_bar_top, name)).getText();
	}

	@SuppressWarnings("unchecked")
	protected static <T> T field(Object owner, String name)
	{
		try
		{
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}
}

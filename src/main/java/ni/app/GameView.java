package ni.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import ni.engine.NIEngine2D;
import ni.factory.NIBitmapFactory;
import ni.sound.SoundManager;
import ni.tweener.Tweener;

/**
 * Surface that runs the game loop: engine time and tweens advance by the elapsed milliseconds,
 * then the engine draws on the canvas the holder gives. Engine work runs under the holder's lock.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
	private static final long FRAME_MILLIS = 16;

	private Thread m_loop = null;
	private volatile boolean m_running = false;
	private boolean m_sceneCreated = false;
	private Paint m_paint = new Paint();

	public GameView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		getHolder().addCallback(this);

		NIBitmapFactory.instance().init(context);
		SoundManager.instance().init(context);
	}

	/**
	 * Called on the first size of each new surface; subclasses build their scene after this.
	 */
	protected void onCreateScene(int width, int height)
	{
		NIEngine2D.init(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		if (!m_sceneCreated)
		{
			synchronized (holder)
			{
				onCreateScene(width, height);
			}
			m_sceneCreated = true;
		}
		startLoop();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		stopLoop();
		m_sceneCreated = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		synchronized (getHolder())
		{
			NIEngine2D.getEngine().onTouchEvent(event);
		}
		return true;
	}

	public void onApplicationPause()
	{
		stopLoop();
	}

	public void onApplicationResume()
	{
		if (m_sceneCreated)
			startLoop();
	}

	private void startLoop()
	{
		if (m_running)
			return;
		m_running = true;
		m_loop = new Thread(this, "GameView");
		m_loop.start();
	}

	/**
	 * Returns once the loop has ended.
	 */
	private void stopLoop()
	{
		m_running = false;
		if (m_loop == null || m_loop == Thread.currentThread())
			return;
		try
		{
			m_loop.join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		m_loop = null;
	}

	/**
	 * Time starts from the loop's own start, so a pause does not show up as one long step.
	 */
	@Override
	public void run()
	{
		SurfaceHolder holder = getHolder();
		long last = System.nanoTime() / 1000000;
		while (m_running)
		{
			long now = System.nanoTime() / 1000000;
			long deltaTime = now - last;
			last = now;

			synchronized (holder)
			{
				NIEngine2D.getEngine().updateTime(deltaTime);
				Tweener.update(deltaTime);
			}

			Canvas canvas = holder.lockCanvas();
			if (canvas != null)
			{
				try
				{
					synchronized (holder)
					{
						canvas.drawColor(Color.BLACK);
						NIEngine2D.getEngine().draw(canvas, m_paint);
					}
				}
				finally
				{
					holder.unlockCanvasAndPost(canvas);
				}
			}

			long spent = System.nanoTime() / 1000000 - now;
			if (spent < FRAME_MILLIS)
			{
				try
				{
					Thread.sleep(FRAME_MILLIS - spent);
				}
				catch (InterruptedException e)
				{
					Log.d(NIEngine2D.TAG, "GameView::run => interrupted");
					m_running = false;
				}
			}
		}
	}
}

package ni.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import ni.engine.event.ClickEvent;
import ni.engine.event.Event;
import ni.engine.event.EventType;
import ni.engine.event.TimeEvent;
import ni.engine.movieclip.MovieClip;
import ni.engine.movieclip.PlayMode;
import ni.engine.ui.AABBDisplayObject;
import ni.engine.ui.Button;
import ni.engine.ui.Scroller;
import ni.tweener.Tweener;
import ni.tweener.TweenerParams;
import ni.tweener.easing.Bounce;
import ni.tweener.easing.EasingMethod;
import ni.tweener.easing.Linear;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The engine's rules: display-tree events, tweens, clip play modes and scroller limits.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineRulesTest
{
	private NIEngine2D engine;
	private List<String> heard = new ArrayList<String>();

	@Before
	public void createEngine()
	{
		NIEngine2D.init(480, 800);
		engine = NIEngine2D.getEngine();
	}

	@After
	public void destroyEngine()
	{
		engine.destroy();
	}

	private DisplayObject listening(final String name, EventType type)
	{
		DisplayObject o = new DisplayObject();
		o.addEventListener(type, e -> heard.add(name), false);
		return o;
	}

	private void draw()
	{
		engine.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)), new Paint());
	}

	private void touch(int action, float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		engine.onTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void targetedEventsReachTheTargetAloneAndClicksBubbleUp()
	{
		DisplayObject parent = listening("parent", EventType.CLICK);
		DisplayObject a = listening("a", EventType.TOUCH_DOWN_TARGET);
		DisplayObject b = listening("b", EventType.TOUCH_DOWN_TARGET);
		b.addEventListener(EventType.CLICK, e -> heard.add("b click"), false);
		a.addEventListener(EventType.TIME_EVENT, e -> heard.add("a time"), false);
		engine.m_root.addChild(parent);
		parent.addChild(a);
		parent.addChild(b);

		ClickEvent down = new ClickEvent(EventType.TOUCH_DOWN_TARGET);
		down.m_target = b;
		engine.m_root.dispatchEvent(down, false);
		engine.m_root.dispatchEvent(new TimeEvent(EventType.TIME_EVENT, 16), false);
		ClickEvent click = new ClickEvent(EventType.CLICK);
		click.m_target = b;
		b.dispatchEvent(click, true);

		assertEquals(List.of("b", "a time", "b click", "parent"), heard);
	}

	@Test
	public void joiningAndLeavingTheStageBuildsAndFreesBodies()
	{
		DisplayObject panel = new DisplayObject();
		AABBDisplayObject box = new AABBDisplayObject();
		panel.addChild(box);
		assertEquals(null, box.getBody());
		int bodies = engine.getBox2dWorld().getBodyCount();

		engine.m_root.addChild(panel);
		assertNotNull(box.getBody());
		assertEquals(bodies + 1, engine.getBox2dWorld().getBodyCount());
		engine.m_root.removeChild(panel);
		assertEquals(bodies, engine.getBox2dWorld().getBodyCount());
		assertEquals(null, panel.getParent());

		engine.m_root.addChild(panel);
		DisplayObject removed = listening("removed", EventType.OBJECT_REMOVED);
		engine.m_root.addChild(removed);
		engine.m_root.emptyChildren();
		engine.m_root.removeChild(removed);
		assertSame(engine.m_root, removed.getParent());
		assertTrue(heard.isEmpty());
	}

	@Test
	public void pressingOneButtonClicksThatButtonAlone()
	{
		Sprite upA = new Sprite(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888));
		Sprite downA = new Sprite(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888));
		Button a = new Button(upA, downA);
		Button b = new Button(new Sprite(upA.m_bitmap), new Sprite(upA.m_bitmap));
		a.setPosition(100, 100);
		b.setPosition(300, 100);
		a.addEventListener(EventType.CLICK, e -> heard.add("a"), false);
		b.addEventListener(EventType.CLICK, e -> heard.add("b"), false);
		engine.m_root.addChild(a);
		engine.m_root.addChild(b);
		draw();

		touch(android.view.MotionEvent.ACTION_DOWN, 110, 95);
		assertSame(downA, a.getChild(0));
		touch(android.view.MotionEvent.ACTION_UP, 110, 95);
		assertSame(upA, a.getChild(0));
		assertEquals(1, a.getNumChildren());
		touch(android.view.MotionEvent.ACTION_UP, 300, 100);
		assertEquals(List.of("a"), heard);
	}

	@Test
	public void tweensWaitTheirDelayEaseAndEndOnTheExactValue()
	{
		assertEquals(25, new Linear().easeNone(250, 0, 100, 1000), 0.001f);
		assertEquals(10, new Bounce().easeOut(0, 10, 90, 500), 0.001f);
		assertEquals(100, new Bounce().easeOut(500, 10, 90, 500), 0.001f);

		DisplayObject o = new DisplayObject();
		TweenerParams tween = new TweenerParams(o.getPosition(), new Linear(), EasingMethod.EASE_NONE, 100, 50, null);
		tween.addParam("x", 200);
		Tweener.addTween(tween);
		Tweener.update(40);
		Tweener.update(40);
		assertEquals(0, o.getPosition().x, 0);
		Tweener.update(50);
		Tweener.update(60);
		assertEquals(100, o.getPosition().x, 0.001f);
		Tweener.update(10);
		assertEquals(200, o.getPosition().x, 0);
		assertEquals(0, Tweener.getTweenCount());
	}

	@Test
	public void clipsPlayOnceLoopHideOrDestroy()
	{
		PlayMode[] modes = {PlayMode.PLAY_ONCE, PlayMode.PLAY_LOOP, PlayMode.PLAY_ONCE_AND_HIDE, PlayMode.PLAY_ONCE_AND_DESTROY};
		MovieClip[] clips = new MovieClip[modes.length];
		for (int i = 0; i < modes.length; i++)
		{
			clips[i] = new MovieClip();
			clips[i].addFrame(new DisplayObject(), 100);
			clips[i].addFrame(new DisplayObject(), 100);
			clips[i].play(modes[i]);
			engine.m_root.addChild(clips[i]);
		}
		TimeEvent tick = new TimeEvent(EventType.TIME_EVENT, 100);
		engine.m_root.dispatchEvent(tick, false);
		assertEquals(0, clips[0].getCurrentFrame());
		tick.m_deltaTime = 101;
		engine.m_root.dispatchEvent(tick, false);
		assertEquals(1, clips[0].getCurrentFrame());
		engine.m_root.dispatchEvent(tick, false);

		assertEquals(1, clips[0].getCurrentFrame());
		assertEquals(0, clips[1].getCurrentFrame());
		assertFalse(clips[2].m_isVisible);
		assertEquals(0, clips[3].getFrameCount());

		clips[1].play(PlayMode.STOPPED);
		engine.m_root.dispatchEvent(tick, false);
		assertEquals(0, clips[1].getCurrentFrame());
	}

	@Test
	public void scrollerStopsAtItsTopAndBottomMargins()
	{
		Scroller scroller = new Scroller();
		DisplayObject item = new DisplayObject();
		scroller.addItem(item);
		scroller.setLimit(new RectF(0, 0, 480, 800), new RectF(0, 0, 480, 1200));
		engine.m_root.addChild(scroller);
		DisplayObject container = scroller.getChild(0);
		long t = SystemClock.uptimeMillis();
		engine.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 10, 500, 0));
		engine.onTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 10, 0, 0));
		engine.onTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 10, 0, 0));
		engine.m_root.dispatchEvent(new TimeEvent(EventType.TIME_EVENT, 16), false);
		assertEquals(800 - 1200 - 20, container.getPosition().y, 0.001f);

		engine.onTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_MOVE, 10, 0, 0));
		engine.onTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_MOVE, 10, 700, 0));
		engine.onTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 700, 0));
		engine.m_root.dispatchEvent(new TimeEvent(EventType.TIME_EVENT, 16), false);
		assertEquals(20, container.getPosition().y, 0.001f);
	}
}

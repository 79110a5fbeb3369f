/*
 * Checks the engine's rules against a fresh 480 x 800 engine, made before each test and destroyed
 * after it. Most tests build a small display tree under the engine's root and drive it with
 * dispatched events, touches or time steps. They then compare the order of names in heard with the
 * listeners expected to fire. Others read back the resulting state: Box2D body counts and
 * velocities, drawn alpha, tweened positions, clip frames and a scroller container's position.
 */
package ni.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import ni.engine.event.ClickEvent;
import ni.engine.event.Event;
import ni.engine.event.EventType;
import ni.engine.animation.FallFromTopAnimationBounce;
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
import ni.utils.Box2dUtils;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;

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
	/**
	 * JUnit makes a new test instance per test, so this list starts empty each time.
	 */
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

	/**
	 * Gives a bare object whose listener for type appends name to heard, so tests can check who
	 * heard an event and in what order.
	 */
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

		// Trace: the targeted down goes from the root through parent and a to b, but only b, its
		// target, hears it. The time event reaches a's listener. The click bubbles from b and is
		// heard by b, then by parent.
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

		// Joining the stage gives the box a body, adding exactly one to the world's count; leaving
		// removes it again.
		engine.m_root.addChild(panel);
		assertNotNull(box.getBody());
		assertEquals(bodies + 1, engine.getBox2dWorld().getBodyCount());
		engine.m_root.removeChild(panel);
		assertEquals(bodies, engine.getBox2dWorld().getBodyCount());
		assertEquals(null, panel.getParent());
		// A body set by hand while off the stage counts in the world at once.
		box.setBody(engine.getBox2dWorld().createBody(new BodyDef()));
		assertEquals(bodies + 1, engine.getBox2dWorld().getBodyCount());

		engine.m_root.addChild(panel);
		DisplayObject removed = listening("removed", EventType.OBJECT_REMOVED);
		engine.m_root.addChild(removed);
		// emptyChildren sends no events and leaves each parent set, so the next removeChild does
		// not find removed, keeps its parent and sends no OBJECT_REMOVED.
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

		// The press shows a's down sprite in place of its up sprite; the release swaps them back,
		// keeping one child.
		touch(android.view.MotionEvent.ACTION_DOWN, 110, 95);
		assertSame(downA, a.getChild(0));
		touch(android.view.MotionEvent.ACTION_UP, 110, 95);
		assertSame(upA, a.getChild(0));
		assertEquals(1, a.getNumChildren());
		// A release over b with no press on b adds no click.
		touch(android.view.MotionEvent.ACTION_UP, 300, 100);
		assertEquals(List.of("a"), heard);

		// A click needs press and release on the same button: pressing a and releasing elsewhere,
		// or the reverse, adds nothing.
		touch(android.view.MotionEvent.ACTION_DOWN, 110, 95);
		touch(android.view.MotionEvent.ACTION_UP, 200, 400);
		touch(android.view.MotionEvent.ACTION_DOWN, 200, 400);
		touch(android.view.MotionEvent.ACTION_UP, 110, 95);
		assertEquals(List.of("a"), heard);
	}

	@Test
	public void aTouchReachesOnlyThePartOfABodyItTouches()
	{
		DisplayObject twoParts = listening("touched", EventType.TOUCH_DOWN_TARGET);
		Body body = engine.getBox2dWorld().createBody(new BodyDef());
		PolygonShape left = new PolygonShape();
		left.setAsBox(0.5f, 0.5f, new Vec2(-3, 0), 0);
		PolygonShape right = new PolygonShape();
		right.setAsBox(0.5f, 0.5f, new Vec2(3, 0), 0);
		body.createFixture(left, 0);
		body.createFixture(right, 0);
		body.setUserData(twoParts);
		engine.m_root.addChild(twoParts);

		// The touch is 90 pixels right of the screen's centre, which the test sets against the
		// right box's offset of 3 world units at 30 pixels each. The body's two fixtures still
		// yield one entry in heard.
		touch(android.view.MotionEvent.ACTION_DOWN, 240 + 3 * 30, 400);
		assertEquals(List.of("touched"), heard);
	}

	@Test
	public void bodiesMoveWithTheMassTheyAreGiven()
	{
		Body box = Box2dUtils.createBoxBody(BodyType.DYNAMIC, 25, 0, 10, 0, 30, 30, false);
		Body sprite = Box2dUtils.createBodyFromBitmap(engine, Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888),
				BodyType.DYNAMIC, 25, 0, 10, 0, false);
		box.setTransform(new Vec2(-5, 0), 0);
		sprite.setTransform(new Vec2(5, 0), 0);
		box.applyForce(new Vec2(100, 0), box.getWorldCenter());
		sprite.applyForce(new Vec2(100, 0), sprite.getWorldCenter());
		engine.updateTime(100);
		// Trace: force 100 over mass 10 is acceleration 10, and 100 ms of it gives speed 1. The
		// same result from both builders shows each uses the mass given, not one derived from
		// density 25.
		assertEquals(1, box.getLinearVelocity().x, 0.001f);
		assertEquals(1, sprite.getLinearVelocity().x, 0.001f);
	}

	@Test
	public void textIsDrawnWithTheSpriteAlpha()
	{
		TextSprite text = new TextSprite(Typeface.DEFAULT_BOLD);
		text.setText("WWW");
		text.setSize(80);
		text.setStrokeWidth(3);
		text.setPosition(20, 200);
		text.m_alpha = 100;
		engine.m_root.addChild(text);
		Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		engine.draw(new Canvas(bmp), new Paint());

		int alpha = 0;
		for (int x = 0; x < 480; x++)
			for (int y = 0; y < 400; y++)
				alpha = Math.max(alpha, Color.alpha(bmp.getPixel(x, y)));
		assertTrue(alpha > 0);
		// Sprite alpha 100 of 255 should keep the most opaque pixel of the top half above 0 yet
		// under 200.
		assertTrue(alpha < 200);
	}

	@Test
	public void tweensWaitTheirDelayEaseAndEndOnTheExactValue()
	{
		// Easing takes time t, start b, change c and duration d: Bounce's easeOut starts at b, 10,
		// and ends at b + c, 100.
		assertEquals(25, new Linear().easeNone(250, 0, 100, 1000), 0.001f);
		assertEquals(10, new Bounce().easeOut(0, 10, 90, 500), 0.001f);
		assertEquals(100, new Bounce().easeOut(500, 10, 90, 500), 0.001f);

		DisplayObject o = new DisplayObject();
		TweenerParams tween = new TweenerParams(o.getPosition(), new Linear(), EasingMethod.EASE_NONE, 100, 50, null);
		tween.addParam("x", 200);
		Tweener.addTween(tween);
		// Two 40 ms steps still leave x at its start, inside the tween's wait.
		Tweener.update(40);
		Tweener.update(40);
		assertEquals(0, o.getPosition().x, 0);
		Tweener.update(50);
		Tweener.update(60);
		assertEquals(100, o.getPosition().x, 0.001f);
		// This last 10 ms step ends the tween on exactly 200 and removes it, leaving no tweens.
		Tweener.update(10);
		assertEquals(200, o.getPosition().x, 0);
		assertEquals(0, Tweener.getTweenCount());

		FallFromTopAnimationBounce fall = new FallFromTopAnimationBounce(o, 300, 500);
		fall.addEventListener(a -> heard.add("fallen"));
		fall.execute();
		// After one frame the fall still plays; after 500 ms more and one frame it has stopped at
		// y 300 and called its listener once.
		Tweener.update(16);
		assertTrue(fall.isPlaying());
		Tweener.update(500);
		Tweener.update(16);
		assertFalse(fall.isPlaying());
		assertEquals(300, o.getPosition().y, 0);
		assertEquals(List.of("fallen"), heard);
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
		// Exactly the frame's 100 ms keeps frame 0; the next 101 ms tick moves to frame 1.
		assertEquals(0, clips[0].getCurrentFrame());
		tick.m_deltaTime = 101;
		engine.m_root.dispatchEvent(tick, false);
		assertEquals(1, clips[0].getCurrentFrame());
		// This tick passes the end of the last frame, where the modes part: once stays on frame 1,
		// loop returns to frame 0, hide makes the clip invisible and destroy leaves it with no
		// frames.
		engine.m_root.dispatchEvent(tick, false);

		assertEquals(1, clips[0].getCurrentFrame());
		assertEquals(0, clips[1].getCurrentFrame());
		assertFalse(clips[2].m_isVisible);
		assertEquals(0, clips[3].getFrameCount());

		// STOPPED holds clip 1 on frame 0 through a tick that would otherwise move it.
		clips[1].play(PlayMode.STOPPED);
		engine.m_root.dispatchEvent(tick, false);
		assertEquals(0, clips[1].getCurrentFrame());
	}

	/** A scroller over an 800 high screen holding data 1200 high; gives its container. */
	private DisplayObject scroller(float dataWidth)
	{
		Scroller scroller = new Scroller();
		scroller.setLimit(new RectF(0, 0, 480, 800), new RectF(0, 0, dataWidth, 1200));
		engine.m_root.addChild(scroller);
		return scroller.getChild(0);
	}

	/** Two moves 10 ms apart, the release releaseAfter ms after the second, then one 16 ms tick. */
	private void fling(float fromX, float fromY, float toX, float toY, long releaseAfter)
	{
		// The three events share down time t and differ only in event time.
		long t = SystemClock.uptimeMillis();
		engine.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, fromX, fromY, 0));
		engine.onTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, toX, toY, 0));
		engine.onTouchEvent(android.view.MotionEvent.obtain(t, t + 10 + releaseAfter, android.view.MotionEvent.ACTION_UP, toX, toY, 0));
		engine.m_root.dispatchEvent(new TimeEvent(EventType.TIME_EVENT, 16), false);
	}

	@Test
	public void scrollerStaysWithinItsMarginsAndSides()
	{
		DisplayObject container = scroller(480);
		fling(10, 500, 10, 0, 10);
		// A fast upward fling stops 20 pixels past the lower limit: 800 - 1200 is where the data's
		// bottom meets the screen's, and 20 more is the margin.
		assertEquals(800 - 1200 - 20, container.getPosition().y, 0.001f);
		fling(10, 0, 10, 700, 10);
		// Flung down, it stops 20 pixels below the top, the same margin on that side.
		assertEquals(20, container.getPosition().y, 0.001f);
		// A short 50 pixel move released at once still carries the container back to its lower
		// stop.
		fling(10, 700, 10, 650, 0);
		assertEquals(800 - 1200 - 20, container.getPosition().y, 0.001f);
		// Data as wide as the screen leaves x at 0.
		assertEquals(0, container.getPosition().x, 0);

		engine.m_root.emptyChildren();
		DisplayObject narrow = scroller(300);
		fling(10, 500, 40, 490, 10);
		// Data 300 wide flung right must keep its right edge, x + 300, within the 480 wide screen
		// on every tick.
		for (int i = 0; i < 10; i++)
		{
			engine.m_root.dispatchEvent(new TimeEvent(EventType.TIME_EVENT, 16), false);
			assertTrue(narrow.getPosition().x + 300 <= 480);
		}
	}
}

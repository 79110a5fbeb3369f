package ni.engine;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;

import ni.engine.event.Event;
import ni.engine.event.EventHolder;
import ni.engine.event.EventType;
import ni.engine.event.NIEngine2DEventListener;
import ni.engine.event.NIEngine2dEventDispatcher;
import ni.engine.math.Vector2;

import org.jbox2d.common.Vec2;

/**
 * Base of every drawn object: a node of the display tree with a position, a local offset of the
 * drawn content, a scale and a rotation, and the dispatcher of the engine's events.
 */
public class DisplayObject implements NIEngine2DEventListener, NIEngine2dEventDispatcher
{
	/**
	 * -1 until set, so it never matches an index used as an id.
	 */
	public int m_id = -1;
	public String m_name = "";
	public boolean m_isVisible = true;
	/**
	 * 0 to 255.
	 */
	public float m_alpha = 255;
	/**
	 * Degrees, clockwise on screen.
	 */
	public float m_rotation = 0;
	public boolean m_drawAxis = false;
	public boolean m_isAntialiased = false;
	/**
	 * Tweens animate the public x and y of this very object.
	 */
	public Vector2 m_position = new Vector2();
	public DisplayObject m_parent = null;
	public ArrayList<DisplayObject> m_children = new ArrayList<DisplayObject>();

	protected Vector2 m_localPosition = new Vector2();
	protected Vector2 m_scale = new Vector2(1, 1);
	protected ArrayList<EventHolder> m_listeners = new ArrayList<EventHolder>();

	// Scratch objects reused by draw and by subclasses instead of allocating.
	protected Matrix m_combinedMatrixCpy = new Matrix();
	protected float[] m_matValues = new float[9];
	protected Vector2 m_v1 = new Vector2();
	protected Vec2 m_vec1 = new Vec2();
	protected Vec2 m_vec2 = new Vec2();
	private Matrix m_localMatrix = new Matrix();
	private Matrix m_localDrawMatrix = new Matrix();

	public void setPosition(float x, float y)
	{
		m_position.x = x;
		m_position.y = y;
	}

	public Vector2 getPosition()
	{
		return m_position;
	}

	/**
	 * Offset of the drawn content from the position, e.g. minus half the size to centre it.
	 */
	public void setLocalPostion(float x, float y)
	{
		m_localPosition.x = x;
		m_localPosition.y = y;
	}

	public void setScale(float x, float y)
	{
		m_scale.x = x;
		m_scale.y = y;
	}

	public void setVisible(boolean visible)
	{
		m_isVisible = visible;
	}

	public void setAntialiased(boolean antialiased)
	{
		m_isAntialiased = antialiased;
	}

	public int getOriginalWidth()
	{
		return 0;
	}

	public int getOriginalHeight()
	{
		return 0;
	}

	public float getWidth()
	{
		return getOriginalWidth() * getCombinedScale().x;
	}

	public float getHeight()
	{
		return getOriginalHeight() * getCombinedScale().y;
	}

	/**
	 * Own scale multiplied by every parent's.
	 */
	public PointF getCombinedScale()
	{
		PointF scale = new PointF(m_scale.x, m_scale.y);
		for (DisplayObject p = m_parent; p != null; p = p.m_parent)
		{
			scale.x *= p.m_scale.x;
			scale.y *= p.m_scale.y;
		}
		return scale;
	}

	/**
	 * Translate to the position, rotate, then scale. The returned matrix is reused by the next call.
	 */
	public Matrix getLocalCombinedMatrix()
	{
		m_localMatrix.setTranslate(m_position.x, m_position.y);
		m_localMatrix.preRotate(m_rotation);
		m_localMatrix.preScale(m_scale.x, m_scale.y);
		return m_localMatrix;
	}

	/**
	 * The local combined matrix followed by the local offset.
	 */
	public Matrix getLocalDrawCombinedMatrix()
	{
		m_localDrawMatrix.set(getLocalCombinedMatrix());
		m_localDrawMatrix.preTranslate(m_localPosition.x, m_localPosition.y);
		return m_localDrawMatrix;
	}

	/**
	 * The parents' matrices, then this object's own.
	 */
	public Matrix getCombinedMatrix()
	{
		Matrix m = (m_parent == null) ? new Matrix() : m_parent.getCombinedMatrix();
		m.preConcat(getLocalCombinedMatrix());
		return m;
	}

	/**
	 * A plain object draws only its children, through its draw matrix.
	 */
	public void draw(Canvas c, Paint p, Matrix combinedMatrix)
	{
		if (!m_isVisible)
			return;

		Matrix cbn = m_combinedMatrixCpy;
		cbn.set(combinedMatrix);
		cbn.preConcat(getLocalDrawCombinedMatrix());

		for (int i = 0; i < m_children.size(); ++i)
		{
			m_children.get(i).draw(c, p, cbn);
		}
	}

	/**
	 * A child that has a parent leaves it first. Joining an object on the stage sends
	 * OBJECT_ADDED_TO_STAGE to the child and its whole subtree.
	 */
	public void addChild(DisplayObject child)
	{
		if (child.m_parent != null)
			child.m_parent.removeChild(child);

		m_children.add(child);
		child.m_parent = this;

		if (isOnStage())
			child.dispatchEvent(new Event(EventType.OBJECT_ADDED_TO_STAGE), false);
	}

	/**
	 * Does nothing when obj is not a child.
	 */
	public void removeChild(DisplayObject obj)
	{
		int i = m_children.indexOf(obj);
		if (i >= 0)
			removeChild(i);
	}

	/**
	 * Leaving an object on the stage sends OBJECT_REMOVED to the child and its whole subtree.
	 */
	public void removeChild(int i)
	{
		boolean onStage = isOnStage();
		DisplayObject child = m_children.remove(i);
		child.m_parent = null;

		if (onStage)
			child.dispatchEvent(new Event(EventType.OBJECT_REMOVED), false);
	}

	/**
	 * Only empties the list: no event is sent and each child keeps its parent.
	 */
	public void emptyChildren()
	{
		m_children.clear();
	}

	public int getNumChildren()
	{
		return m_children.size();
	}

	public DisplayObject getChild(int i)
	{
		return m_children.get(i);
	}

	public DisplayObject getParent()
	{
		return m_parent;
	}

	/**
	 * True when the engine's root is reached through parents that still hold their child.
	 */
	protected boolean isOnStage()
	{
		NIEngine2D engine = NIEngine2D.getEngine();
		if (engine == null)
			return false;

		DisplayObject o = this;
		while (o != engine.m_root)
		{
			if (o.m_parent == null || !o.m_parent.m_children.contains(o))
				return false;
			o = o.m_parent;
		}
		return true;
	}

	@Override
	public void addEventListener(EventType type, NIEngine2DEventListener listener, boolean useBubbling)
	{
		m_listeners.add(new EventHolder(type, listener, useBubbling));
	}

	public void clearListener()
	{
		m_listeners.clear();
	}

	@Override
	public void onEvent(Event event)
	{
	}

	/**
	 * Calls this object's listeners of the event's type (the *_TARGET types only when this object is
	 * the target), then passes the event down to every child, or up to the parent when bubbling.
	 * Loops run by index, because listeners add and remove children and listeners meanwhile.
	 */
	@Override
	public void dispatchEvent(Event event, boolean useBubbling)
	{
		event.m_currentTarget = this;

		boolean targeted = event.m_eventType == EventType.TOUCH_DOWN_TARGET
				|| event.m_eventType == EventType.TOUCH_UP_TARGET
				|| event.m_eventType == EventType.MOVE_EVENT_TARGET;

		if (!targeted || event.m_target == this)
		{
			for (int i = 0; i < m_listeners.size(); ++i)
			{
				EventHolder holder = m_listeners.get(i);
				if (holder.m_type == event.m_eventType)
					holder.m_listener.onEvent(event);
			}
		}

		if (!event.canPropagate())
			return;

		if (useBubbling)
		{
			if (m_parent != null)
				m_parent.dispatchEvent(event, true);
		}
		else
		{
			for (int i = 0; i < m_children.size(); ++i)
			{
				m_children.get(i).dispatchEvent(event, false);
			}
		}
	}
}

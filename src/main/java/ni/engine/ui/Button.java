/*
 * A button that shows its up child normally, swaps in the down child while pressed, and dispatches
 * CLICK when a press both starts and ends on it. The inherited sensor box is sized and centered
 * from the up child. m_touchDown records whether the current press began on the button.
 */
package ni.engine.ui;

import ni.engine.DisplayObject;
import ni.engine.NIEngine2D;
import ni.engine.event.ClickEvent;
import ni.engine.event.Event;
import ni.engine.event.EventType;

import org.jbox2d.dynamics.Body;

public class Button extends AABBDisplayObject {
	protected DisplayObject m_upBmp;
	protected DisplayObject m_downBmp;

	private ClickEvent m_clickEvent = new ClickEvent(EventType.CLICK);
	protected Body m_body = null;
	private boolean m_touchDown = false;

	public Button(DisplayObject up, DisplayObject down) {
		m_upBmp = up;
		m_downBmp = down;

		m_clickEvent.m_target = this;

		// Doubling the scale turns full pixel sizes into half-extents: a 100 px wide image with a
		// scale of 50 gives 100 / 100 = 1 world unit.
		float scale = NIEngine2D.getEngine().getBox2DScaleFactor() * 2.f;
		m_polygonShape.setAsBox(m_upBmp.getOriginalWidth() / scale,
				m_upBmp.getOriginalHeight() / scale);
		// The offset applies to both children, so the down child is drawn from the same corner.
		setLocalPostion(-m_upBmp.getOriginalWidth() / 2.f,
				-m_upBmp.getOriginalHeight() / 2.f);
		addChild(m_upBmp);

		addEventListener(EventType.TOUCH_DOWN, this, false);
		addEventListener(EventType.TOUCH_DOWN_TARGET, this, false);
		addEventListener(EventType.TOUCH_UP, this, false);
		addEventListener(EventType.TOUCH_UP_TARGET, this, false);
	}

	@Override
	public void onEvent(Event e) {
		super.onEvent(e);
		// Every press clears the flag first; the engine sends TOUCH_DOWN before TOUCH_DOWN_TARGET.
		if (e.m_eventType == EventType.TOUCH_DOWN) {
			m_touchDown = false;
		} else if (e.m_eventType == EventType.TOUCH_DOWN_TARGET) {
			removeChild(m_upBmp);
			addChild(m_downBmp);
			m_touchDown = true;
		} else if (e.m_eventType == EventType.TOUCH_UP) {
			// Any release, even off the button, restores the up child.
			removeChild(m_downBmp);
			addChild(m_upBmp);
		} else if (e.m_eventType == EventType.TOUCH_UP_TARGET) {
			if (m_touchDown) {
				removeChild(m_downBmp);
				addChild(m_upBmp);
				ClickEvent ev = (ClickEvent) e;
				m_clickEvent.m_target = this;
				m_clickEvent.m_touchPosition.set(ev.m_touchPosition);
				// The same ClickEvent instance is reused for every click, so a listener that keeps
				// it will see its position overwritten by the next click.
				dispatchEvent(m_clickEvent, true);
				m_touchDown = false;
			}
		}
	}

}

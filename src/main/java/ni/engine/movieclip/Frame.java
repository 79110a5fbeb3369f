/*
 * Pairs a display object with how long it is shown, in TimeEvent delta units.
 */
package ni.engine.movieclip;

import ni.engine.DisplayObject;

public class Frame {
	public DisplayObject m_displayObject;
	public long m_length;
	
	public Frame(DisplayObject displayObject, long length) {
		m_displayObject = displayObject;
		m_length = length;
	}
}

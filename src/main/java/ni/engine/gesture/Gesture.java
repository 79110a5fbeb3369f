/*
 * Takes an Android touch event and branches on its action code; each branch breaks without taking
 * any action.
 */
package ni.engine.gesture;

import android.view.MotionEvent;

public class Gesture {

	public void onEvent(MotionEvent event) {
		switch(event.getAction()) { 
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		case MotionEvent.ACTION_UP:
			break;
			
		}
	}
	
}

/*
 * Plays a sequence of frames, each a display object shown for a set length of time. Every
 * TIME_EVENT adds its delta to a timer and can advance one frame, and the play mode decides what
 * happens after the last frame. Nothing advances until play is called, because the mode starts
 * STOPPED. draw renders only the current frame, then any children. dispatchEvent forwards each
 * event to every frame before the clip's own listeners.
 */
package ni.engine.movieclip;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import java.util.ArrayList;

import ni.engine.DisplayObject;
import ni.engine.NIEngine2D;
import ni.engine.Sprite;
import ni.engine.event.Event;
import ni.engine.event.EventType;
import ni.engine.event.NIEngine2DEventListener;
import ni.engine.event.TimeEvent;
import ni.factory.NIBitmapFactory;

public class MovieClip extends DisplayObject implements NIEngine2DEventListener {

	public static String TAG = "MovieClip";
	/*
	 * FIXME: Neeed to be optimized. For example should only contain one kind of
	 * Sprite which should have SpriteEffects like colorTransformation, rotation
	 * and stuff like that. Additionally every frame should have a duration
	 * factor as usual (f.e. 24fps).
	 */
	protected ArrayList<Frame> m_frameArr = new ArrayList<Frame>();
	/**
	 * Index of the frame being drawn; once PLAY_ONCE_AND_DESTROY clears the list, this index is
	 * out of range and draw skips.
	 */
	protected int m_currentFrame = 0;
	/**
	 * Time accumulated on the current frame, in the same units as frame lengths and TimeEvent
	 * deltas.
	 */
	protected long m_timeCounter = 0;

	private PlayMode m_playMode = PlayMode.STOPPED;
	
	public MovieClip() {
		super();
		addEventListener(EventType.TIME_EVENT, this, false);
	}
	
	public void addFrame(DisplayObject displayObject, long length) {
		Frame f = new Frame(displayObject, length);
		m_frameArr.add(f);
	}
	
	public int getCurrentFrame() {
		return m_currentFrame;
	}
	
	@Override
	public void onEvent(Event event) {
		if(event.m_eventType == EventType.TIME_EVENT) {
				if(m_playMode == PlayMode.STOPPED) return;
				
				TimeEvent timeEvent = (TimeEvent) event;
				m_timeCounter += timeEvent.m_deltaTime;
				
				long counter = 0;
				// With non-negative lengths, only the current frame's length can trigger a change:
				// the timer must strictly exceed it, and then the clip moves one frame and drops
				// any leftover time. With a length of 100 and ticks of 60, the second tick reaches
				// 120, advances, and discards the extra 20.
				for(int i=m_currentFrame; i < m_frameArr.size(); i++) {
					Frame frame = m_frameArr.get(i);
					counter += frame.m_length;
					
					if(m_timeCounter > counter) {
						if(m_currentFrame < m_frameArr.size()-1) {
							m_currentFrame++;
							m_timeCounter = 0;
							break;
						} else {
							
							// At the last frame, PLAY_ONCE stops there, PLAY_LOOP returns to frame
							// 0 and PLAY_ONCE_AND_DESTROY empties the frames. PLAY_ONCE_AND_HIDE
							// hides the clip but keeps its mode, so every later tick hides it
							// again.
							if(m_playMode == PlayMode.PLAY_ONCE) {
								m_playMode = PlayMode.STOPPED;
							} else if(m_playMode == PlayMode.PLAY_LOOP) {
								m_currentFrame = 0;
								m_timeCounter = 0;
							} else if(m_playMode == PlayMode.PLAY_ONCE_AND_DESTROY) {
								m_frameArr.clear();
							} else if(m_playMode == PlayMode.PLAY_ONCE_AND_HIDE) {
								setVisible(false);
							}
							
							break;
						}
					}
				}
		}
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint, Matrix combinedMatrix) {
		if(!m_isVisible || m_currentFrame >= m_frameArr.size()) return;

		// calc new matrix
		Matrix cbn = new Matrix(combinedMatrix);

		// Works on a copy so the caller's matrix is left unchanged; the frame uses the draw matrix
		// and the children use the plain local matrix.
		cbn.preConcat(getLocalDrawCombinedMatrix());
		
		// draw
		m_frameArr.get(m_currentFrame).m_displayObject.draw(canvas, paint, cbn);
		
		// calc new matrix for children
		cbn.set(combinedMatrix);
		cbn.preConcat(getLocalCombinedMatrix());
		
		//draw children, don't know if a MovieClip has children but who knows...
		for(int i=0; i < m_children.size(); ++i) {
			m_children.get(i).draw(canvas, paint, cbn);
		}
	}

	/**
	 * Sets the Playmode and commits it, which starts the playing.
	 * @param playMode PlayMode
	 */
	public void play(PlayMode playMode) {
		m_playMode = playMode;
		// The current frame is kept, so replaying after PLAY_ONCE resumes at the last frame unless
		// goToFrame(0) is called first; showing the clip also undoes PLAY_ONCE_AND_HIDE.
		m_timeCounter = 0;
		
		setVisible(true);
	}
	
	public void goToFrame(int frame) {
		// Out-of-range indices, including any index on an empty clip, are logged and ignored, and
		// the timer is not reset.
		if(frame < 0 || frame > (m_frameArr.size()-1)) {
			Log.d("MovieClip", "Index " + frame + " out of bounds");
			return;
		}
		
		m_currentFrame = frame;
	}
	
	@Override
	public int getOriginalWidth() {
		// Throws when the clip has no frames, since ArrayList.get rejects the index.
		return m_frameArr.get(m_currentFrame).m_displayObject.getOriginalWidth();
	}
	
	@Override
	public int getOriginalHeight() {
		return m_frameArr.get(m_currentFrame).m_displayObject.getOriginalHeight();
	}
	
	public static MovieClip createFromAssets(AssetManager assetManager, String assetsName,
			String extension, int from, int to, long duration, float scale) {
		
		MovieClip mc = new MovieClip();
		NIBitmapFactory factory = NIBitmapFactory.instance();
		
		// Loads assetsName + i + "." + extension for each i from from to to inclusive, so walk,
		// png and 1..3 give walk1.png through walk3.png; missing bitmaps are skipped, which shifts
		// later frame indices.
		for(int i=from; i <= to; ++i) {
			Bitmap bmp = factory.getBitmap(assetManager, assetsName + i + "." + extension, scale);
			if(bmp == null) {
				Log.d(NIEngine2D.TAG, "MovieClip::createFromAssets => Bitmap null");
			} else {
				mc.addFrame(new Sprite(bmp), duration);
			}
			
		}
		
		return mc;
	}
	
	public boolean createFromAssetsNS(AssetManager assetManager, String assetsName,
			String extension, int from, int to, long duration, float scale) {
		NIBitmapFactory factory = NIBitmapFactory.instance();
		
		for(int i=from; i <= to; ++i) {
			Bitmap bmp = factory.getBitmap(assetManager, assetsName + i + "." + extension, scale);
			if(bmp == null) {
				Log.d(NIEngine2D.TAG, "MovieClip::createFromAssets => Bitmap null");
			} else {
				addFrame(new Sprite(bmp), duration);
			}
			
		}
		
		// Returns true even when no bitmap loaded.
		return true;
	}
	
	@Override
	public void dispatchEvent(Event event, boolean useBubbling) {
		// dispatch to all frames
		for(int i=0; i < m_frameArr.size(); i++) {
			// The same event object goes to each frame's display object, then to this clip's
			// listeners.
			m_frameArr.get(i).m_displayObject.dispatchEvent(event, useBubbling);
		}
		
		// dispatch to local listeners
		super.dispatchEvent(event, useBubbling);
	}

	public int getFrameCount() {
		return m_frameArr.size();
	}

	public DisplayObject getFrame(int i) {
		return m_frameArr.get(i).m_displayObject;
	}
	
}

/*
 * Ties an animated clip to a Box2D body so that physics drives its on-screen position and
 * rotation. createFromAssetsNS loads the frames and builds a box body sized from the first frame;
 * until then m_body is null, so the setPosition overloads and draw must come after a successful
 * load. Positioning converts screen coordinates to world space through the engine viewport, and
 * draw reads the body transform back every frame. When the clip is removed, its body is destroyed
 * in the engine's world.
 */
package ni.engine.movieclip;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import ni.engine.DisplayObject;
import ni.engine.NIEngine2D;
import ni.engine.event.Event;
import ni.engine.event.EventType;
import ni.utils.Box2dUtils;

import org.jbox2d.common.IViewportTransform;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;

public class Box2dMovieClip extends MovieClip {

	protected Body m_body;
	
	// Temporary vectors. Prevent from using new
	private Vec2 v1 = new Vec2();
	/**
	 * Scratch vectors reused by setPosition and draw; their contents are valid only within a
	 * single call.
	 */
	private Vec2 v2 = new Vec2();
	
	public Box2dMovieClip() {
		super();
		// This adds to MovieClip's TIME_EVENT registration, so the clip handles both ticks and its
		// own removal.
		addEventListener(EventType.OBJECT_REMOVED, this, false);
	}
	
	public Body getBody() {
		return m_body;
	}
	
	public boolean createFromAssetsNS(AssetManager assetManager, String assetsName, String extension, int from,
			int to, long duration, float scale, BodyType type, float density,
			float restitution, float friction, float mass, boolean allowsleep) {
		
		// The parent returns true even when no frame loaded, so the frame count is checked too;
		// with no frame, no body is built and false is returned.
		boolean loaded = super.createFromAssetsNS(assetManager, assetsName, extension, from, to, duration, scale) && getFrameCount() > 0;
		
		if(loaded) {
			DisplayObject frame = getFrame(0);
			float w = frame.getOriginalWidth();
			float h = frame.getOriginalHeight();
			
			// Half the frame's original width and height are passed, so a 64x32 frame gives 32 and
			// 16; the body points back to this clip through its user data.
			m_body = Box2dUtils.createBoxBody(type, density, restitution, mass, friction, w/2 , h/2, allowsleep);
			m_body.setUserData(this);
		}
		
		return loaded;
	}
	
	public void setPosition(float x, float y, float rotDegree) {
		IViewportTransform viewport = NIEngine2D.getEngine().getViewport();
		v1.set(x, y);
		
		viewport.getScreenToWorld(v1, v2);
		// Degrees are negated as they become radians, and draw negates the body angle back.
		m_body.setTransform(v2, -(float) Math.toRadians(rotDegree));
	}
	
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		
		IViewportTransform viewport = NIEngine2D.getEngine().getViewport();
		v1.set(x, y);
		
		viewport.getScreenToWorld(v1, v2);
		// Keeps the body's current angle while moving it.
		m_body.setTransform(v2, m_body.m_xf.getAngle());
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint, Matrix combinedMatrix) {
		if(!m_isVisible || m_currentFrame >= m_frameArr.size()) return;
		
		IViewportTransform viewport = NIEngine2D.getEngine().getViewport();
		viewport.getWorldToScreen(m_body.m_xf.position, v2);
		
		m_rotation = (float) Math.toDegrees(-m_body.m_xf.getAngle());
		// Calls the parent's setPosition so the sprite follows the body without the position being
		// written back into the body.
		super.setPosition(v2.x, v2.y);
		
		// calc new matrix
		Matrix cbn = new Matrix(combinedMatrix);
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
	
	@Override
	public void onEvent(Event event) {
		// Parent handling runs first so that time events still advance frames.
		super.onEvent(event);
		
		if(event.m_eventType == EventType.OBJECT_REMOVED && m_body != null) {
			NIEngine2D.getEngine().getBox2dWorld().destroyBody(m_body);
		}
		
	}
	
}

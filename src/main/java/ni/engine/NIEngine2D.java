/*
 * Runs one shared 2D scene engine on Android that pairs a JBox2D physics world with a tree of
 * display objects rooted at m_root. init creates the single instance or re-applies a new screen
 * size to it. updateTime steps physics and then sends a time event down the tree, and draw renders
 * the tree onto a Canvas. onTouchEvent turns a touch into world coordinates and dispatches an
 * untargeted event. It then queries the physics world so reportFixture can dispatch a targeted
 * event for hit bodies whose user data is a DisplayObject, and finally passes the raw event to the
 * gesture detector.
 */
package ni.engine;

import android.graphics.Canvas;
import android.graphics.Paint;

import ni.engine.event.ClickEvent;
import ni.engine.event.EventType;
import ni.engine.event.MotionEvent;
import ni.engine.event.TimeEvent;
import ni.engine.gesture.Gesture;
import ni.tweener.Tweener;

import org.jbox2d.callbacks.QueryCallback;
import org.jbox2d.collision.AABB;
import org.jbox2d.common.IViewportTransform;
import org.jbox2d.common.OBBViewportTransform;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.joints.Joint;

public class NIEngine2D implements QueryCallback
{	
	public static String TAG = "NIEngine2D";

    public int m_screenWidth = 0;
    public int m_screenHeight = 0;
    
    /**
     * Pixels per Box2D world unit, used as the camera scale; with 30, a body 2 units wide covers
     * 60 pixels on screen.
     */
    private float m_scaleFactor = 30;
   
    public OBBViewportTransform m_viewport = new OBBViewportTransform();

    public final DisplayObject m_root = new DisplayObject();

    /**
     * Half-size, in world units, of the probe box built around the touch point in onTouchEvent.
     */
    private float m_aabbTouchEventOffset = 0.001f;
    /**
     * Scratch vectors reused on every touch: v1 holds the screen position and v2 receives the
     * converted world position.
     */
    private Vec2 v1 = new Vec2();   
    private Vec2 v2 = new Vec2();
    
    private World m_world = null;
    /**
     * Kept because reportFixture receives only a fixture and must read the current action and
     * coordinates from here.
     */
    private android.view.MotionEvent m_originalEvent = null;
    
    private static NIEngine2D m_engine = null;
    
    /**
     * One instance of each event is reused for every dispatch, so its fields are overwritten by
     * the next touch or tick and listeners should not keep it beyond the call.
     */
    private TimeEvent m_timeEvent = new TimeEvent(EventType.TIME_EVENT, 0);
    private ni.engine.event.MotionEvent m_moveEvent = new ni.engine.event.MotionEvent(null, 0, 0);
    private ClickEvent m_clickEvent = new ClickEvent(EventType.TOUCH_DOWN);
    private Gesture m_gesture = new Gesture(); 
    
    /**
     * On a repeat call only the size and viewport change; the existing World survives because
     * initBox2d builds one only when none exists.
     */
    public static void init(int sceenWidth, int screenHeight)
    {
        if(m_engine == null)
            m_engine = new NIEngine2D(sceenWidth, screenHeight);
        else
        {           
        	getEngine().m_screenHeight = screenHeight;
        	getEngine().m_screenWidth = sceenWidth;
        	
        	getEngine().initBox2d();
        }
    }
    
    private NIEngine2D(int sceenWidth, int screenHeight)
    {    
    	// The static is set before initBox2d runs, so getEngine already returns this object during
    	// construction.
    	m_engine = this;
    	
    	m_screenWidth = sceenWidth;
    	m_screenHeight = screenHeight;
    	
        initBox2d();
    }

    private void initBox2d()
    {
        if(m_world == null)
            m_world  = new World(new Vec2(0, -10), true);
        
        // Half-screen extents put world origin at the screen centre, e.g. 800x480 maps world (0,0)
        // to pixel (400,240).
        m_viewport.setExtents((float)m_screenWidth/2.0f, (float)m_screenHeight/2.0f);
        m_viewport.setCamera(0,0,m_scaleFactor);
        // World Y grows upward while screen Y grows downward, so the transform flips it.
        m_viewport.setYFlip(true);      
    }
    
    public float getBox2DScaleFactor()
    {
    	return m_scaleFactor;
    }
    
    public void setBox2DScaleFactor(float f)
    {
    	m_scaleFactor = f;
    	// The camera is reset to the origin, so any earlier camera position is replaced along with
    	// the scale.
    	m_viewport.setCamera(0,0,m_scaleFactor);
    }

    public void draw(Canvas c, Paint p)
    {
        // The root starts with a null matrix and each object passes its combined matrix down to
        // its children.
        m_root.draw(c, p, null);
    }
    
    public static NIEngine2D getEngine()
    {
        return m_engine;
    }
    
    public void updateTime(long deltaTime)
    {
        // update world physics
    	m_world.step(deltaTime/1000.0f, 6, 2);
        m_world.getBodyCount();
        
        // send out time event to all received listeners
        m_timeEvent.m_deltaTime = deltaTime;
        m_root.dispatchEvent(m_timeEvent, false);
    }
    
    public World getBox2dWorld() { return m_world; }
    public OBBViewportTransform getViewport() { return m_viewport; }

    public void onTouchEvent(android.view.MotionEvent e)
    {  
        // store original android event
        m_originalEvent = e;
        IViewportTransform view = m_engine.getViewport();

        // convert current event position into box2d world position
        v1.set(e.getX(), e.getY());
        // Converts the pixel position in v1 into world units in v2, which the body query below
        // uses.
        view.getScreenToWorld(v1, v2);

        // notify all elements 
        switch(e.getAction()) {
	        case(android.view.MotionEvent.ACTION_DOWN):
	        	m_clickEvent.m_orgEvent = e;
	    	    m_clickEvent.m_eventType = EventType.TOUCH_DOWN;
	    	    m_clickEvent.m_target = null;
	    	    m_clickEvent.m_touchPosition.set(m_originalEvent.getX(), m_originalEvent.getY());
	    	    m_root.dispatchEvent(m_clickEvent, false);
	        	break;
	        case(android.view.MotionEvent.ACTION_UP):
	        	m_clickEvent.m_orgEvent = e;
	    	    m_clickEvent.m_eventType = EventType.TOUCH_UP;
	    	    m_clickEvent.m_target = null;
	    	    m_clickEvent.m_touchPosition.set(m_originalEvent.getX(), m_originalEvent.getY());
	    	    m_root.dispatchEvent(m_clickEvent, false);
	        	break;
	        case(android.view.MotionEvent.ACTION_MOVE):
	        	m_moveEvent.m_orgEvent = e;
	    	    m_moveEvent.m_eventType = EventType.MOVE_EVENT;
	    	    m_moveEvent.m_touchPosition.set(m_originalEvent.getX(), m_originalEvent.getY());
	    	    m_moveEvent.m_target = null;
	    	    m_root.dispatchEvent(m_moveEvent, false);
	        	break;
        } 
        
        // find belonging bodies at the current position  
        AABB aabb = new AABB();
        aabb.upperBound.set(v2.x - m_aabbTouchEventOffset, v2.y - m_aabbTouchEventOffset);
        aabb.lowerBound.set(v2.x + m_aabbTouchEventOffset, v2.y + m_aabbTouchEventOffset);
        m_world.queryAABB(this, aabb);
        
        // forward motion event to possible gestures
        m_gesture.onEvent(m_originalEvent);
    }
    
    // search for belonging bodies at the previously 
    // set screen coordinates
    @Override
	public boolean reportFixture(Fixture fix) {
        // Each overlapping fixture is reported once, so only the reported one gets events here.
        if(fix != null){

        	if(fix.getBody().getUserData() instanceof DisplayObject) {

        		switch(m_originalEvent.getAction())
        		{
        			case(android.view.MotionEvent.ACTION_DOWN):
        				m_clickEvent.m_orgEvent = m_originalEvent;
        	    	    m_clickEvent.m_eventType = EventType.TOUCH_DOWN_TARGET;
        	    	    m_clickEvent.m_target = (DisplayObject)fix.getBody().getUserData();
        	    	    m_clickEvent.m_touchPosition.set(m_originalEvent.getX(), m_originalEvent.getY());
        	    	    m_root.dispatchEvent(m_clickEvent, false);        				
        				break;
        			case(android.view.MotionEvent.ACTION_UP):
        				m_clickEvent.m_orgEvent = m_originalEvent;
        	    	    m_clickEvent.m_eventType = EventType.TOUCH_UP_TARGET;
        	    	    m_clickEvent.m_target = (DisplayObject)fix.getBody().getUserData();
        	    	    m_clickEvent.m_touchPosition.set(m_originalEvent.getX(), m_originalEvent.getY());
        	    	    m_root.dispatchEvent(m_clickEvent, false);        				
        				break;
        			case(android.view.MotionEvent.ACTION_MOVE):
        	        	m_moveEvent.m_orgEvent = m_originalEvent;
        	    	    m_moveEvent.m_eventType = EventType.MOVE_EVENT_TARGET;
        	    	    m_moveEvent.m_touchPosition.set(m_originalEvent.getX(), m_originalEvent.getY());
        	    	    m_moveEvent.m_target = (DisplayObject)fix.getBody().getUserData();
        	    	    m_root.dispatchEvent(m_moveEvent, false);
        	        	break;  
        		}
        	}
        }
                
        // Returning true lets the query continue to the next overlapping fixture.
        return true;
    }
    
    /**
     * Resets the scene in order: display tree first, then physics bodies and joints, leftover
     * forces, running tweens and finally root listeners, while keeping the World and viewport for
     * reuse.
     */
    public void clear()
    {
    	// empty all objects
    	m_root.emptyChildren();
    	while (m_root.getNumChildren()>0) m_root.removeChild(0);
    	for(int i=0; i<m_root.getNumChildren(); ++i) {
    	} 
    	
        // Destroy all bodies, which should destroy all attached fixtures as well.
    	Body b = m_world.getBodyList();
    	if (b != null)
    	{
	        m_world.destroyBody(b);
	        
	        while ((b=b.getNext()) != null)
	           m_world.destroyBody(b);  
    	}
        
        // Destroy all joints
        Joint j = m_world.getJointList();
        if (j != null)
        {
	        m_world.destroyJoint(j);
	        
	        while ((j=j.getNext()) != null)
	           m_world.destroyJoint(j);
        }
        
        // Clear all leftover forces
        getBox2dWorld().clearForces();
        
    	// delete all tweeners
    	Tweener.clear();
    	
    	// clear all listeners
    	m_root.clearListener();
    }
    
    public void destroy()
    {
    	clear();
    	// After this, getEngine returns null until init builds a new engine with a fresh World.
    	m_engine = null;
    }
}

package ni.utils;

import android.graphics.Bitmap;

import ni.engine.NIEngine2D;

import org.jbox2d.collision.shapes.MassData;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.joints.DistanceJoint;
import org.jbox2d.dynamics.joints.DistanceJointDef;
import org.jbox2d.dynamics.joints.JointType;
import org.jbox2d.dynamics.joints.MouseJoint;
import org.jbox2d.dynamics.joints.MouseJointDef;

public class Box2dUtils 
{
	/**
	 * Creates a box body the size of the bitmap in the engine's world. Pixel sizes are divided by
	 * the Box2D scale factor. setAsBox takes half-extents, so halving width and height gives the
	 * bitmap's full size. Example: a 64 pixel wide bitmap at scale 32 has half-width 1, so the box
	 * is 2 units wide. The mass is set after createFixture, because adding a fixture with
	 * density recomputes mass from density.
	 */
	public static Body createBodyFromBitmap( NIEngine2D engine, Bitmap bmp, BodyType bodytype,float density, float restitution, float mass, float friction, boolean allowsleep)
	{
		float scale = engine.getBox2DScaleFactor();
	   	
		
	   	FixtureDef fd = new FixtureDef();
	   	fd.density = density;
	   	fd.restitution = restitution;
	   	
	   	
	   	
	   	
	   	PolygonShape sd = new PolygonShape();
	   	sd.setAsBox( (bmp.getWidth()/2.0f)/scale, (bmp.getHeight()/2.0f)/scale);
	   	
	   	fd.shape = sd;
	   	fd.friction = friction;
	   	
	   	BodyDef bd = new BodyDef();
	   	bd.type = bodytype;
	   	bd.allowSleep = allowsleep;
	   	Body myBody = engine.getBox2dWorld().createBody(bd);
	   	myBody.createFixture(fd);
	   	setMass(myBody, mass);
	   	return myBody;
	}
	
	/**
	 * Gives a dynamic body this mass through setMassData, so the inverse mass follows; static
	 * bodies keep no mass.
	 */
	private static void setMass(Body body, float mass)
	{
		MassData massData = new MassData();
		body.getMassData(massData);
		massData.mass = mass;
		body.setMassData(massData);
	}
	
	/**
	 * boxwidth and boxheight go to setAsBox as half-extents after scaling, so the body is twice
	 * these sizes. Example: boxwidth 32 at scale 32 gives a box 2 units wide.
	 */
	public static Body createBoxBody(BodyType bodytype, float density, float restitution,float mass, float friction, float boxwidth, float boxheight, boolean allowsleep)
	{
		float scale = NIEngine2D.getEngine().getBox2DScaleFactor();
		NIEngine2D engine = NIEngine2D.getEngine();
		
	   	FixtureDef fd = new FixtureDef();
	   	fd.density = density;
	   	fd.restitution = restitution;
	   	
	   	fd.friction = friction;
	   	
	   	
	   	PolygonShape sd = new PolygonShape();
	   	sd.setAsBox( (boxwidth)/scale, (boxheight)/scale);
	   	
	   	fd.shape = sd;
	   	BodyDef bd = new BodyDef();
	   	bd.type = bodytype;
	   	bd.allowSleep = allowsleep;
	   	Body myBody = engine.getBox2dWorld().createBody(bd);
	   	myBody.createFixture(fd);
	   	setMass(myBody, mass);
	   	return myBody;
	}

	
	/**
	 * initialize sets the anchors from world points vec1 and vec2; the rest length is then len. The
	 * two connected bodies do not collide with each other.
	 */
	public static DistanceJoint createDistanceJoint( Body b1, Body b2, float len, Vec2 vec1,Vec2 vec2,float frequency, float dampingRatio)
   	{
   		NIEngine2D engine = NIEngine2D.getEngine();
   		World world = engine.getBox2dWorld();
		DistanceJointDef jd = new DistanceJointDef();
		jd.initialize( b1, b2, vec1, vec2);
		jd.length = len;
		jd.collideConnected = false;
		jd.frequencyHz = frequency;
		jd.dampingRatio = dampingRatio;
		
		return (DistanceJoint)world.createJoint(jd);
		
   	}
	
	/**
	 * Creates a mouse joint that pulls b2 toward a target point, which starts at the world origin
	 * until the caller moves it. Connected bodies may collide.
	 */
	public static MouseJoint createMouseJoint(Body b1, Body b2)
	{
		NIEngine2D engine = NIEngine2D.getEngine();
		World world = engine.getBox2dWorld();
		MouseJointDef md = new MouseJointDef();
		md.bodyA =b1;
		md.bodyB = b2;
		md.dampingRatio = .2f;
		md.collideConnected = true;
		md.frequencyHz = 7f;
		md.type = JointType.MOUSE;
		md.target.setZero();
		// Upper bound on the force the joint applies while dragging.
		md.maxForce = 60000f;
		return (MouseJoint) world.createJoint(md);
	}
}

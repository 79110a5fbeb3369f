/*
 * The player's rocket is a physics-backed animated clip. Its child clips show the bottom and side
 * thrusters, an explosion and a shield. Each frame, input calls manageBottomShoot to push along
 * the body's own up axis and manageLateralShoot to tilt and push sideways; both take fuel through
 * removeFromTank, which can raise the low-fuel alert and asks the game manager for an explosion
 * when the tank hits zero. Hits reach touchDanger, touchBordure and actionMauvaisePossible, where
 * timed immortality or a one-shot protection absorbs the hit instead of an explosion.
 * updateRocketTimeEvent finishes the explosion, counts down immortality and blinks the shield, and
 * positionneToBase resets fuel, visibility, motion and the game's started flag.
 */
package ni.game.rocketstars;

import android.graphics.Point;
import android.util.Log;

import ni.engine.NIEngine2D;
import ni.engine.math.Vector2;
import ni.engine.movieclip.Box2dMovieClip;
import ni.engine.movieclip.MovieClip;
import ni.engine.movieclip.PlayMode;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyType;

public class Rocket extends Box2dMovieClip {

	/**
	 * Fuel taken on each call that fires a thruster: 0.4 per lateral push and 1 per bottom push,
	 * so with a maximum of 100 the bottom thruster alone empties the tank after 100 calls.
	 */
	private static float GAZ_USED_LATERAL=0.4f;
	private static float GAZ_USED_BOTTOM=1f;
	private static int DUREE_IMMORTEL_MODE=10;	// seconde d'immortalité dans le cas ou elle se prend l'item

	private MovieClip m_fusee_reactor_bottom = null;
	private MovieClip m_fusee_reactor_right = null;
	private MovieClip m_fusee_reactor_left = null;    
	private MovieClip m_fusee_explosion = null;
	private MovieClip m_fusee_protection = null;

	public RocketObject m_objet_surlequel_elle_est_posee = null;

	/**
	 * Set while the bottom thruster is on; manageBottomShoot applies force only while this is
	 * true.
	 */
	private boolean m_power_mode = false;
	private float m_gaz_max = 0;
	/**
	 * Kept as a float so the fractional lateral cost adds up over calls; getGaz truncates it, so
	 * 12.8 reads as 12.
	 */
	private float m_gaz = m_gaz_max;
	/**
	 * When set, "normal_use" deductions are skipped, but "vol_gaz" can still remove fuel.
	 */
	private boolean m_infinite_gaz = false;
	
	private boolean m_immortel_mode=false;
	private boolean m_exploding = false;
	public long m_time_start_immortel_mode=0;
	/**
	 * Total seconds of immortality granted since the mode began; it is compared with the seconds
	 * elapsed since m_time_start_immortel_mode and reset to 0 when the time runs out.
	 */
	private int m_time_immortel_mode_dispo = 0;
	private long m_last_image_immortel_update = 0;
	/**
	 * One-shot shield that absorbs the next danger, wall hit, fuel theft or bad action;
	 * useProtection clears it only while immortality is off.
	 */
	private boolean m_protection_1fois=false;
	
	/**
	 * Makes the low-fuel warning show once each time fuel drops below the threshold; fillTank and
	 * positionneToBase clear it.
	 */
	private boolean m_info_low_fuel_set = false;

	/**
	 * Scratch vectors reused by the thrust code: v1 holds a direction in the rocket's own frame
	 * and v2 receives it in world space.
	 */
	private Vec2 v1 = new Vec2();
	private Vec2 v2 = new Vec2();
	/**
	 * Point where the rocket is held while the explosion animation plays.
	 */
	private Point exploding_pos = new Point();
	private Point m_pos_start_base;

	Rocket(int idfusee,Point pos_start_base, int gaz_max, float linearDamping) {
		// Every child clip is still null here, so this call removes nothing.
		this.clearMemory();
		Log.d("MovieClip","Rocket->Rocket Pos: "+pos_start_base.x+"/"+pos_start_base.y);
		this.m_info_low_fuel_set=false;
		this.m_gaz_max = gaz_max;
		this.m_gaz = this.m_gaz_max;
		this.m_pos_start_base = pos_start_base;
		this.m_id = idfusee;
		// The two loaded rocket frames are picked by index: 0 for the intact rocket at reset and 1
		// after explodeRocket.
		this.createFromAssetsNS(GameManager.m_assetmanager, "rocket/fusee_", "png", 1, 2, 60, GameManager.m_ratio,BodyType.DYNAMIC,25,1f,0f,10f,true);
		// Shifts the image by half its size so the clip's position is its center, which setPos and
		// the reactor offsets depend on.
		this.setLocalPostion(-this.getOriginalWidth()/2f, -this.getOriginalHeight()/2f);
		NIEngine2D.getEngine().m_root.addChild(this);
		this.m_fusee_explosion = new MovieClip();
		this.m_fusee_explosion.createFromAssetsNS(GameManager.m_assetmanager, "rocket/fusee_explosion_", "png",1, 10, 150, GameManager.m_ratio);
		this.m_fusee_explosion.setLocalPostion(-this.m_fusee_explosion.getOriginalWidth()/2f, -this.m_fusee_explosion.getOriginalHeight()/2f);
		this.m_fusee_explosion.setPosition(0, 0);
		
		m_fusee_explosion.play(PlayMode.PLAY_ONCE);
		this.addChild(this.m_fusee_explosion);
		
		this.m_fusee_protection = new MovieClip();
		// Shield frames are picked by the goToFrame calls below: 0 with no shield, 1 during
		// immortality, 2 for the one-shot protection. The clip stays stopped so only those calls
		// change the frame.
		this.m_fusee_protection.createFromAssetsNS(GameManager.m_assetmanager, "rocket/protection_", "png", 0, 2, 150, GameManager.m_ratio);
		this.m_fusee_protection.setLocalPostion(-this.m_fusee_protection.getOriginalWidth()/2f, -this.m_fusee_protection.getOriginalHeight()/2f);
		this.m_fusee_protection.setPosition(0, 0);
		
		m_fusee_protection.play(PlayMode.STOPPED);
		this.addChild(this.m_fusee_protection);


		this.m_fusee_reactor_bottom = new MovieClip();
		this.m_fusee_reactor_bottom.createFromAssetsNS(GameManager.m_assetmanager, "rocket/fusee_1_gaz_bas_", "png", 1, 3, 30, GameManager.m_ratio);
		// Centered under the rocket's bottom edge.
		this.m_fusee_reactor_bottom.setLocalPostion(-this.m_fusee_reactor_bottom.getOriginalWidth()/2f, this.getOriginalHeight()/2);
		this.m_fusee_reactor_bottom.play(PlayMode.PLAY_LOOP);
		this.addChild(this.m_fusee_reactor_bottom);

		this.m_fusee_reactor_right = new MovieClip();
		this.m_fusee_reactor_right.createFromAssetsNS(GameManager.m_assetmanager, "rocket/fusee_1_gaz_droite_", "png", 1, 2, 30, GameManager.m_ratio);
		this.m_fusee_reactor_right.setLocalPostion(-this.m_fusee_reactor_right.getOriginalWidth()/2, -this.m_fusee_reactor_right.getOriginalHeight()/2);
		// Offsets are scaled by the screen ratio, so at a ratio of 2 the flame sits 100 right and
		// 46 up from the center.
		this.m_fusee_reactor_right.setPosition(50*GameManager.m_ratio, -23*GameManager.m_ratio);
		this.m_fusee_reactor_right.play(PlayMode.PLAY_LOOP);
		this.addChild(this.m_fusee_reactor_right);
		
		this.m_fusee_reactor_left = new MovieClip();
		this.m_fusee_reactor_left.createFromAssetsNS(GameManager.m_assetmanager, "rocket/fusee_1_gaz_gauche_", "png", 1, 2, 30, GameManager.m_ratio);
		this.m_fusee_reactor_left.setPosition(-50*GameManager.m_ratio, -23*GameManager.m_ratio);
		this.m_fusee_reactor_left.setLocalPostion(-this.m_fusee_reactor_left.getOriginalWidth()/2, -this.m_fusee_reactor_left.getOriginalHeight()/2);
		this.m_fusee_reactor_left.play(PlayMode.PLAY_LOOP);
		this.addChild(this.m_fusee_reactor_left);


		// Must come after every child clip is created, because it hides them.
		positionneToBase();
		this.getBody().m_linearDamping = linearDamping;
		
	}

	/**
	 * Detaches each existing child clip from its parent and drops the reference; null clips are
	 * skipped, so a second call does nothing.
	 */
	public void clearMemory(){
		Log.d("MovieClip","Rocket->clearMemory");
		if (this.m_fusee_reactor_bottom != null) this.m_fusee_reactor_bottom.getParent().removeChild(this.m_fusee_reactor_bottom);
		this.m_fusee_reactor_bottom = null;
		if (this.m_fusee_reactor_right != null) this.m_fusee_reactor_right.getParent().removeChild(this.m_fusee_reactor_right);
		this.m_fusee_reactor_right = null;
		if (this.m_fusee_reactor_left != null) this.m_fusee_reactor_left.getParent().removeChild(this.m_fusee_reactor_left);
		this.m_fusee_reactor_left = null;
		if (this.m_fusee_explosion != null) this.m_fusee_explosion.getParent().removeChild(this.m_fusee_explosion);
		this.m_fusee_explosion = null;
		if (this.m_fusee_protection != null) this.m_fusee_protection.getParent().removeChild(this.m_fusee_protection);
		this.m_fusee_protection = null;
	}

	/**
	 * Only velocities are zeroed; the position stays where it is.
	 */
	public void immobiliseRocket(){
		Log.d("MovieClip","Rocket->immobiliseRocket m_objet_surlequel_elle_est_posee:"+m_objet_surlequel_elle_est_posee);
		getBody().setAngularVelocity(0);
		getBody().setLinearVelocity(new Vec2());
	}

	public void positionneToBase(){
		Log.d("MovieClip","Rocket->positionneToBase  ("+m_currentFrame+":"+m_alpha+":"+m_isVisible+") vitesse: "+getSpeed()+" pos"+m_pos_start_base.x+"/"+m_pos_start_base.y);
		m_gaz = m_gaz_max;
		m_exploding = false;
		m_isVisible=true;
		m_info_low_fuel_set=false;
		GameManager.m_gameMng.m_menu_bar_bottom.setFuelStateSafe(true);
		// Sets the center half the image height above the base point in y, so the rocket's bottom
		// edge rests on the base.
		this.setPosition(m_pos_start_base.x, m_pos_start_base.y-(this.getOriginalHeight()/2f));
		this.m_fusee_explosion.m_isVisible=false;
		this.m_fusee_reactor_bottom.m_isVisible=false;
		this.m_fusee_reactor_right.m_isVisible=false;
		this.m_fusee_reactor_left.m_isVisible=false;
		goToFrame(0);
		immobiliseRocket();
		// Clearing this lets the next bottom thrust restart the game timer.
		GameManager.m_gameMng.m_game_started=false;
		GameManager.m_gameMng.m_time_start=0L;
	}

	public void setPosBaseStart(Point pos_start_base){
		this.m_pos_start_base=pos_start_base;
	}

	public boolean isPowerMode() {
		return this.m_power_mode;
	}

	/**
	 * Only switches the thruster on; manageBottomShoot applies the force each time it runs.
	 */
	public void startReactorBottom() {
		if((!this.m_exploding) && (this.m_gaz>0)){
			this.m_power_mode = true;
			this.m_fusee_reactor_bottom.m_isVisible = true;
		}
	}

	public void stopReactorBottom() {
		this.m_power_mode = false;
		this.m_fusee_reactor_bottom.m_isVisible = false;
	}

	/**
	 * Shows the left flame and hides the right one. It returns false when exploding or empty, and
	 * manageLateralShoot then returns without pushing.
	 */
	private boolean startReactorLeft() {
		boolean retour=false;
		if((!this.m_exploding) && (this.m_gaz>0)){
			this.m_fusee_reactor_left.m_isVisible = true;
			this.m_fusee_reactor_right.m_isVisible = false;
			retour=true;
		}
		return retour;
	}

	private void stopReactorLeft() {
		this.m_fusee_reactor_left.m_isVisible = false;
	}

	public int getGaz(){
		return (int) this.m_gaz;
	}

	/**
	 * Only the reason "base" resets the fuel indicator and shows the full-fuel message; other
	 * reasons just refresh the gauge. A null reason throws a NullPointerException.
	 */
	public void fillTank(String raison) {
		this.m_gaz = this.m_gaz_max;
		this.m_info_low_fuel_set = false;
		if(raison.equals("base")){// on ne le set que si l'on revient a la base
			GameManager.m_gameMng.m_menu_bar_bottom.setFuelStateSafe(true);
			GameManager.m_gameMng.showInfoText(TypeInfoText.FUEL_MAX);
		}
		GameManager.m_gameMng.m_menu_bar_bottom.updateInfo(MenuObject.GAZ, this.m_gaz, this.m_gaz_max);
	}

	public void addToTank(int value) {
		this.m_gaz += value;
		// With a maximum of 100 and 90 in the tank, adding 20 gives 100.
		if (this.m_gaz>this.m_gaz_max) this.m_gaz = this.m_gaz_max;
		GameManager.m_gameMng.m_menu_bar_bottom.updateInfo(MenuObject.GAZ, this.m_gaz, this.m_gaz_max);
	}

	/**
	 * The type picks the rule. "normal_use" is thrust consumption: it is skipped with an infinite
	 * tank, can show the low-fuel alert, and asks for an explosion at zero. "vol_gaz" is fuel
	 * taken by a hazard: it is ignored during immortality, and a one-shot protection is used up in
	 * its place. Other types only refresh the gauge.
	 */
	public void removeFromTank(float value, String type) {
		if(type=="normal_use"){
			if(!this.m_infinite_gaz){
				this.m_gaz -= value;
				if(this.m_gaz < 0){
					this.m_gaz = 0;
				}
				// The warning shows once on the way down. Going back above the threshold marks the
				// gauge safe again but keeps the flag set, so the warning stays silent until a
				// refill or reset.
				if((this.m_gaz<GameManager.VALUE_FUEL_ALERT) && (!this.m_info_low_fuel_set) ){
					this.m_info_low_fuel_set = true;
					GameManager.m_gameMng.m_menu_bar_bottom.setFuelStateSafe(false);
					GameManager.m_gameMng.showInfoText(TypeInfoText.LOW_FUEL);
				}
				if(this.m_gaz>GameManager.VALUE_FUEL_ALERT){
					GameManager.m_gameMng.m_menu_bar_bottom.setFuelStateSafe(true);
				}
				if(this.m_gaz==0){
					// An empty tank goes through the game manager instead of calling explodeRocket
					// directly.
					GameManager.m_gameMng.setExplodeRocket();
				}
			}
		}else if(type == "vol_gaz"){
			if(!this.m_immortel_mode){
				if(!this.m_protection_1fois){
					this.m_gaz -= value;
				}else{
					useProtection();
				}
			}
		}
		// Keeps a "vol_gaz" deduction from leaving negative fuel.
		if(this.m_gaz<0){
			this.m_gaz=0;
		}
		GameManager.m_gameMng.m_menu_bar_bottom.updateInfo(MenuObject.GAZ, this.m_gaz, this.m_gaz_max);
	}

	public void explodeRocket(){
		// Guarded so repeated requests during the animation do nothing.
		if(!this.m_exploding){
			Log.d("MovieClip","explodeRocket");
			stopAllReactor();
			this.m_exploding = true;
			this.m_fusee_explosion.m_isVisible=true;
			this.m_fusee_explosion.goToFrame(0);
			this.goToFrame(1);
			exploding_pos.x = (int)this.getPosition().x ;
			// Stored half a height lower so that setPos, which subtracts the same half height,
			// puts the rocket back in place: a center y of 400 with height 60 is stored as 430 and
			// setPos gives 400.
			exploding_pos.y = (int)this.getPosition().y +this.getOriginalHeight()/2;
			this.m_fusee_explosion.play(PlayMode.PLAY_ONCE);
		}
	}

	public void touchDanger(){
		Log.d("MovieClip","touchDanger");
		
		// With immortality active, useProtection leaves the one-shot protection unused.
		if(!this.m_immortel_mode && !this.m_protection_1fois){
			GameManager.m_gameMng.setExplodeRocket();
		}else{
			useProtection();
		}
	}
	
	public void touchBordure(){
		Log.d("MovieClip","touchBordure");
		if( (!this.m_immortel_mode) && (!this.m_protection_1fois) ){
			GameManager.m_gameMng.showInfoText(TypeInfoText.WALL_CRASH);
			GameManager.m_gameMng.setExplodeRocket();
		}else{
			useProtection();
		}
		// Velocity is zeroed even when a shield absorbed the hit.
		immobiliseRocket();
	}

	//	permet d'eviter des pb de decompte de gaz et autre si on fait une mauvaise action
	public boolean actionMauvaisePossible() {
		// Returns true when the caller should apply the bad action's penalty. While shielded it
		// returns false and uses up the one-shot protection unless immortality is on.
		boolean retour;
		if( (this.m_immortel_mode) || (this.m_protection_1fois) ){
			retour=false;
			useProtection();
		}else{
			retour=true;
		}
		return (retour);
	}

	public void manageBottomShoot() {
		if(this.m_power_mode && !this.m_exploding) {
			// The first thrust of a run marks the game as started; addAttraction and lateral
			// thrust wait for this flag.
			if(!GameManager.m_gameMng.m_game_started){
				GameManager.m_gameMng.m_game_started = true;
				GameManager.m_gameMng.m_time_start = System.currentTimeMillis();

			}
			if(this.m_gaz>0){
				if(m_objet_surlequel_elle_est_posee!=null){
					// On decale la fusee si elle est sur l'objet
					GameManager.m_gameMng.m_fusee.setPos(GameManager.m_gameMng.m_fusee.getPosition().x,GameManager.m_gameMng.m_fusee.getPosition().y+30*GameManager.m_ratio);
					this.m_objet_surlequel_elle_est_posee=null;
				}
				// The local (0,1) direction is rotated into world space and scaled to 1000, so the
				// push follows the rocket's tilt; applied at the center of mass, it adds no spin.
				this.v1.set(0, 1);
				this.getBody().getWorldVectorToOut(this.v1, this.v2);
				this.v2.mulLocal(1000);
				this.getBody().applyForce(this.v2, this.getBody().getWorldCenter());
				removeFromTank(GAZ_USED_BOTTOM,"normal_use");
			}
			// Refreshes the gauge even when the tank is empty and no force was applied.
			GameManager.m_gameMng.m_menu_bar_bottom.updateInfo(MenuObject.GAZ, this.m_gaz, this.m_gaz_max);
		}

	}

	public void addAttraction(Vector2 v) {
		// Applies the vector reversed, at the center of mass: (3,-4) pushes with (-3,4). It acts
		// only after the game has started, for a nonzero vector, and while not exploding.
		if( (GameManager.m_gameMng.m_game_started) && (v.length()!=0) && (!m_exploding)  ){
			Vec2 myV = new Vec2(v.x,v.y).mul(-1);
			getBody().applyForce(myV, getBody().getWorldCenter());
		}
	}

	private float deg2Rad(int angleDegre) {
		// For example, 90 degrees gives about 1.5708.
		return (float) (((angleDegre * Math.PI) / 180D));
	}

	/**
	 * Behavior depends on speed. Below 0.1 with fuel, only the flames follow the tilt, with a
	 * 5-degree dead zone either way, and no force is applied. Above 0.8 the body is tilted and
	 * pushed sideways. Between the two, nothing happens.
	 */
	public void manageLateralShoot(int angle_degre_telephone) {
		if((getSpeed()<0.1) && (m_gaz>0)){// Si pas d'inertie, pas de vitesse on decale lateralement comme prévu sinon non
			if(angle_degre_telephone<-5){
				startReactorLeft();
			} else if (angle_degre_telephone>5) {
				startReactorRight();
			} else {
				stopReactorLeft();
				stopReactorRight();
			}
		}else if(getSpeed()>0.8 && !this.m_exploding){//en vitesse 0.8
			// On the base, rotation and motion are cancelled; speed then reads 0, so the check
			// below stops all thrusters.
			if(GameManager.m_gameMng.touch_base){
				// Si l'on est sur la base on bloque l'angle
				this.getBody().setTransform(this.getBody().getPosition(), deg2Rad(0));
				this.getBody().setAngularVelocity(0);
				this.getBody().setLinearVelocity(new Vec2(0,0));
			}			
			
			if((getSpeed()>0.2) && (m_gaz>0) && GameManager.m_gameMng.m_game_started){
				if(angle_degre_telephone<-5){
					if(!startReactorLeft()) return;
					// A tilt of -10 shows the left flame and pushes along the local (1,0)
					// direction.
					v1.set(1, 0);// decalage negatif
				}else if (angle_degre_telephone>5) {
					if(!startReactorRight()) return;
					v1.set(-1, 0);// decallage positif
				} else {
					stopReactorLeft();
					stopReactorRight();
					return ;
				}

				// The body is rotated before the direction is turned into world space, so the
				// 300-unit push uses the new angle.
				this.getBody().setTransform(this.getBody().getPosition(), deg2Rad(angle_degre_telephone));
				removeFromTank(GAZ_USED_LATERAL,"normal_use");
				this.getBody().getWorldVectorToOut(this.v1, this.v2);
				this.v2.mulLocal(300);
				this.getBody().applyForce(this.v2, this.getBody().getWorldCenter());

			}else{
				stopAllReactor();
				
			}
			GameManager.m_gameMng.m_menu_bar_bottom.updateInfo(MenuObject.GAZ, this.m_gaz, this.m_gaz_max);			
		}

	}

	/**
	 * Takes a point on the rocket's bottom edge and places the center half the image height above
	 * it in y.
	 */
	public void setPos(float x,float y) {
		this.setPosition(x, y-(this.getOriginalHeight()/2),0);
	}

	/**
	 * Magnitude of the body's linear velocity in physics units, used by the speed checks above.
	 */
	public float getSpeed() {
		return(this.getBody().getLinearVelocity().length());
	}

	/**
	 * Refills the tank and marks the gauge safe.
	 */
	public void setInifniteTank() {
	    this.m_infinite_gaz=true;
	    this.m_gaz = this.m_gaz_max;
	    GameManager.m_gameMng.m_menu_bar_bottom.setFuelStateSafe(true);
		GameManager.m_gameMng.m_menu_bar_bottom.updateInfo(MenuObject.GAZ, this.m_gaz, this.m_gaz_max);
	}
	
	/**
	 * A pickup while already immortal only adds time and keeps the first start time: a second
	 * pickup 4 seconds in makes 20 seconds in total, with 16 left.
	 */
	public void setImmortelMode(){
	
		if(!this.m_immortel_mode){
			this.m_immortel_mode=true;
			this.m_fusee_protection.goToFrame(1);
			Log.d("MovieClip","setImmortelMode");
			
			this.m_time_start_immortel_mode = System.currentTimeMillis();
			this.m_last_image_immortel_update = System.currentTimeMillis(); 
		}
		
		this.m_time_immortel_mode_dispo = this.m_time_immortel_mode_dispo + DUREE_IMMORTEL_MODE;		

	}
	
	// private car seul le temps peut l'arreter!
	private void unsetImmortelMode(){
		// Returns the shield to frame 2 if a one-shot protection was picked up during immortality,
		// otherwise to frame 0.
		if( this.m_immortel_mode ){
			Log.d("MovieClip","unsetImmortelMode");
			this.m_immortel_mode=false;
			
			if(!this.m_protection_1fois){
				this.m_fusee_protection.goToFrame(0);
			}else{
				this.m_fusee_protection.goToFrame(2);
			}
			
			this.m_time_start_immortel_mode=0;
		}
	}
	
	public void updateRocketTimeEvent(){
		
		if(this.m_exploding){
			int last_frame = this.m_fusee_explosion.getFrameCount()-1;
			int current_frame = this.m_fusee_explosion.getCurrentFrame();
			this.setPos(exploding_pos.x, this.exploding_pos.y);
			// The explosion ends on the animation's last frame. The rocket is then hidden, and
			// since m_exploding is cleared, the manager is told only once.
			if(current_frame==last_frame){
				this.m_exploding=false;
				this.m_fusee_explosion.m_isVisible=false;
				this.m_isVisible=false;
				GameManager.m_gameMng.setExplodeRocketEnd();
			};
			
		}
		
		if(this.m_immortel_mode){
			
			// Calcul du temps passé:
			int secondes_ecoules = (int) ((System.currentTimeMillis() - this.m_time_start_immortel_mode) / 1000);
			int sec_restantes = this.m_time_immortel_mode_dispo - secondes_ecoules ;  
		
			// With 10 seconds granted, 7 elapsed leaves 3 and the shield blinks; at 10 elapsed the
			// mode ends.
			if(sec_restantes<=0){
				// Le temps est écoulé on a placé le restant a 0
				this.m_time_immortel_mode_dispo=0;
				unsetImmortelMode();
			}else if(sec_restantes<5){
				// Il reste moins de 5 sec, on clignote le bouclier
				if( (int)(System.currentTimeMillis() - this.m_last_image_immortel_update) > 150){
					this.m_last_image_immortel_update = System.currentTimeMillis();
					int actual_frame =  this.m_fusee_protection.getCurrentFrame();
					if(actual_frame == 0){
						this.m_fusee_protection.goToFrame(1);
					}else{
						this.m_fusee_protection.goToFrame(0);
					}
				}
			}
		}
		
	}
	
	public void setProtection1Fois() {
		if(!this.m_protection_1fois){
			this.m_protection_1fois=true;
			// During immortality, unsetImmortelMode shows frame 2 later instead.
			if(!this.m_immortel_mode){
				this.m_fusee_protection.goToFrame(2);
			}
		}
	}

	public void useProtection() {
		// Immortality comes first: the one-shot protection is used up only when immortality is
		// off.
		if( (!this.m_immortel_mode) && (this.m_protection_1fois) ){
			this.m_protection_1fois=false;
			this.m_fusee_protection.goToFrame(0);
		}
	}

	/**
	 * Mirror of startReactorLeft: shows the right flame, hides the left one and reports whether it
	 * fired.
	 */
	private boolean startReactorRight() {
		boolean retour=false;
		if((!this.m_exploding) && (this.m_gaz>0)){
			this.m_fusee_reactor_right.m_isVisible = true;
			this.m_fusee_reactor_left.m_isVisible = false;
			retour=true;
		}
		return retour;
	}

	public void stopReactorRight() {
		this.m_fusee_reactor_right.m_isVisible = false;
	}

	/**
	 * Also clears m_power_mode through stopReactorBottom.
	 */
	public void stopAllReactor() {
		this.stopReactorRight();
		this.stopReactorLeft();
		this.stopReactorBottom();		
	}

}

/*
 * Feeds the device orientation sensor's roll into the game. The constructor registers this
 * listener for the orientation sensor at the fastest rate. Each reading is rounded to an int and
 * written to GameManager.m_gameMng.m_roll.
 */
package ni.game.rocketstars;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class GameSensorManager implements SensorEventListener {

	public GameSensorManager() {
		SensorManager m_SensorManager = (SensorManager) GameManager.m_context.getSystemService(Context.SENSOR_SERVICE);
		m_SensorManager.registerListener(this, m_SensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_FASTEST);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
     // Met a jour le roulis a partir du capteur d'orientation
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Readings that arrive before a game manager exists are dropped.
		if (GameManager.m_gameMng == null)
			return;
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			// values[2] is the roll angle of the orientation sensor, e.g. 12.6 is stored as 13.
			GameManager.m_gameMng.m_roll = Math.round(event.values[2]);
		}
	
	}	

}

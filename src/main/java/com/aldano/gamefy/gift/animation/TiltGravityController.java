/*
 * Turns accelerometer readings into Box2D gravity: each sensor event sets the world's gravity from
 * the device's x and y acceleration, read according to the landscape flag. start registers the
 * listener at normal delay, and stop and pause both unregister it.
 */
package com.aldano.gamefy.gift.animation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

/**
 * Using the accelerometer, this controller calculates gravity and applies it to a Box2D
 * {@link World}.
 */
public class TiltGravityController {

	private static final String TAG = TiltGravityController.class.getSimpleName();

	private SensorManager sensorManager;
	private Sensor accelerometer;
	private SensorEventListener listener;

	private World world;

	/**
	 * Landscape until setLandscape says otherwise.
	 */
	private boolean landscape = true;

	public TiltGravityController(World world,Context context) {

		this.world = world;

		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		listener = new SensorEventListener() {

			@Override
			public void onSensorChanged(SensorEvent e) {

					float x = e.values[0];
					float y = e.values[1];

					float rx;
					float ry;

					// Landscape example: x = 2, y = 3 gives (-10, -30); x = 2, y = -4 gives rx -10
					// and ry 20, which are both negated to (10, -20).
					if(landscape) {
						rx= -5.0f*x;

						if (y >= -1f)
							ry = -30f;
						else
							ry = (-y) * 5;

						if (y < -1f) {
							rx *= -1;
							ry *= -1;

						}
					}
					else {
						// Portrait swaps the axes: rx is 5y and the downward pull is -30 unless x
						// is below -1, when ry becomes -5x and both components flip sign.
						rx= 5.0f*y;
						if(x>=-1f)
							ry= -30f;
						else
							ry= (-x) * 5;

						if (x < -1f) {
							rx *= -1;
							ry *= -1;
						}
					}

					final Vector2 gravity = landscape ? new Vector2(rx, ry)
							: new Vector2(rx, ry);

					if (world != null)
						world.setGravity(gravity);

				}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};
}

	/**
	 * Set the controller's orientation mode.
	 */
	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	public void stop() {
		sensorManager.unregisterListener(listener);
	}

	public void start() {
		sensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void pause() {
		sensorManager.unregisterListener(listener);
	}
}

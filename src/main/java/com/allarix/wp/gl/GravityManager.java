/*
 * Turns gravity or accelerometer readings into roll and pitch angles in degrees and sends them to
 * a listener. The constructor picks the default gravity sensor, or the accelerometer when no
 * gravity sensor exists. start and stop register and unregister this object for the fastest
 * updates. Each reading is smoothed into mv, rotated to match the display rotation given to
 * setOrientation, normalized and turned into two angles. setOrientation clears the smoothed values
 * and, when a listener is set, sends zero angles.
 */
package com.allarix.wp.gl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

import java.util.List;

public class GravityManager implements SensorEventListener{
	private SensorManager mSensorManager;
    private Sensor mGravitySensor;
    
    interface GravityListener {
    	void onGravityChanged(float roll, float pitch);
    }
    
    private final static double M_PI = 3.14159265358979323846;
    GravityListener	mGravityListener = null;
    private int			mOrientation;
    
    /**
     * Smoothed x, y and z, carried from one event to the next.
     */
    float[] mv = new float[3];
    
    //Register for gravity and accelerometer sensors and use the one we find, prioritizing gravity
    public GravityManager(Context c) {
    	mSensorManager = (SensorManager)c.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> gList = mSensorManager.getSensorList(Sensor.TYPE_GRAVITY);
        List<Sensor> aList = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (!gList.isEmpty()) {
            mGravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        } else if (!aList.isEmpty()) {
            mGravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }
    
    public void setListener(GravityListener l) {
    	mGravityListener = l;
    }
    
    public void start() {
    	if ( mGravitySensor != null)
    		mSensorManager.registerListener(this, mGravitySensor, SensorManager.SENSOR_DELAY_FASTEST);
    }
    
    public void stop() {
    	if ( mGravitySensor != null)
    		mSensorManager.unregisterListener(this, mGravitySensor);
    }
    
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[]   nv = event.values;
		float  filter = 0.8f;
		
		float x, y, z, h, p;
		double m;

		// Run the value through a low-pass filter and rotate the readings for
		// landscape mode if needed
		for ( int i = 0; i < nv.length; ++i ){
			// Each reading moves the stored value 20 percent of the way toward it; e.g. a stored 0
			// and a reading of 10 give 2.
			mv[i] = (mv[i] * filter) + (nv[i] * (1.0f - filter));
		}
		
		// Maps device axes to screen axes; e.g. at ROTATION_90, screen x is minus device y.
		if (mOrientation == Surface.ROTATION_90) {
			x = -mv[1];
			y =  mv[0];
			z =  mv[2];
		} else if (mOrientation == Surface.ROTATION_180) {
			x = -mv[0];
			y = -mv[1];
			z =  mv[2];
		} else if (mOrientation == Surface.ROTATION_270) {
			x =  mv[1];
			y = -mv[0];
			z =  mv[2];
		} else {
			x =  mv[0];
			y =  mv[1];
			z =  mv[2];
		}

		// Normalize the gravity vector, keeping z positive and at least 1
		if (z < 0)
			z = -z;
		// With x at 9.8 and y and z at 0, z becomes 1, so the roll comes out near 84 degrees
		// rather than 90.
		if (z < 1)
			z = 1;

		m = Math.sqrt( (x * x) + (y * y) + (z * z) );
		if (m != 0.0) {
			x /= m;
			y /= m;
			z /= m;
		}

		h = p = 0.0f;
		if (z != 0.0f) {
			// Roll is the angle of x against z; e.g. x equal to z gives 45 degrees.
			h = (float) (Math.atan2(x, z) * 180.0 / M_PI);
		}

		// Pitch is the angle of y against the length of the vector in the x-z plane.
		p = (float) Math.sqrt(x * x + z * z);
		if (p != 0.0f) {
			p = (float) (Math.atan2(y, p) * 180.0 / M_PI);
		}
		
		if ( mGravityListener != null )
			mGravityListener.onGravityChanged(h, p);
		
	}
	
	public void setOrientation(int orientation) {
		mOrientation = orientation;
		if ( mGravityListener != null ) { 
			for (int i = 0; i < mv.length; ++i) {
				mv[i] = 0.0f;
			}
			mGravityListener.onGravityChanged(0.0f, 0.0f);
		}
	}

}

/*
 * Detects a shake from the accelerometer's x axis and calls the subclass's onShake hook.
 * registerShakeListener must run before start or stop, because all three use the same static
 * sensor fields, so only the last registered listener is driven.
 */
package wqq.android;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public abstract class ShakeListener implements SensorEventListener {

	protected abstract void onShake();

	public static void registerShakeListener(Context context, ShakeListener sl) {
		m_sl = sl;
		m_sm = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		m_s = m_sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public static void start() {
		m_sm.registerListener(m_sl, m_s, SensorManager.SENSOR_DELAY_UI);
	}

	public static void stop() {
		m_sm.unregisterListener(m_sl, m_s);
	}


	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent sev) {
		if(sev.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			boolean bShake	= false;
			float value		= sev.values[0];

			// A shake is an x reading above 4 in magnitude whose sign is opposite the previous
			// reading: previous 2.0 then -5.0 fires onShake, but previous 2.0 then -3.0 does not.
			if ( 4.0f < Math.abs(value) ) {
				if ( value < 0.0f && 0.0f < m_prevValue ) bShake = true;
				if ( 0.0f < value && m_prevValue < 0.0f) bShake = true;
			}
			if ( bShake ) {
				onShake();
			}
			m_prevValue = value;
		}
	}

	static SensorManager m_sm;
	static Sensor m_s;
	static ShakeListener m_sl;
	float m_prevValue		= 0.0f;
}

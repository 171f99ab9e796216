/*
 * Reads the shared BatteryListener and wraps its state and level in a new BatteryState, returning
 * null whenever the listener reports unavailable.
 */
package com.garsazo.platform.device;

/**
 * Battery sensor backed by the BatteryListener
 */
public class BatterySensor implements BatterySource {
    @Override
    public BatteryState getBatteryState() {
        BatteryState batteryState = null;
        BatteryListener battery = BatteryListener.getInstance();
        
        if (battery.isAvailable()) {
            batteryState = new BatteryState(battery.getState(), battery.getLevel());
        }
        
        return batteryState;
    }
}

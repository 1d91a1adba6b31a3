/*
 * Holds the device that a reply carries, with only a getter and a setter.
 */
package com.selvovia.gogold2014.ws.response;

import com.selvovia.gogold2014.model.Device;

public class DeviceResponse {
    private Device device;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}

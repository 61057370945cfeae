/*
 * Holds a fixed snapshot of the device, set once in the constructor, with no setters.
 */
package net.rallevik.module.framework.bean;

/**
 * What the app tells pages and servers about the device; every field goes out by its name.
 */
public class DeviceBean extends BaseBean {

    private String deviceId;
    private String deviceFactory;
    private String deviceName;
    /**
     * Always "android": the constructor takes no platform and nothing else assigns it.
     */
    private String platform = "android";
    private String osVersion;
    private String connectionType;
    private int scrnWidth;
    private int scrnHeight;

    /**
     * Takes every field but platform, in the order of the fields, and stores the strings as given,
     * null included.
     */
    public DeviceBean(String deviceId, String deviceFactory, String deviceName, String osVersion,
                      String connectionType, int scrnWidth, int scrnHeight) {
        this.deviceId = deviceId;
        this.deviceFactory = deviceFactory;
        this.deviceName = deviceName;
        this.osVersion = osVersion;
        this.connectionType = connectionType;
        this.scrnWidth = scrnWidth;
        this.scrnHeight = scrnHeight;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceFactory() {
        return deviceFactory;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public int getScrnWidth() {
        return scrnWidth;
    }
}

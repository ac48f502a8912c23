/*
 * Snapshot of an Android Location, taken in the constructor; later changes to that Location do not
 * reach this object.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import android.location.Location;

import cn.org.bjca.anysign.json.annotation.ExportedField;

public class Geoloca {
    @ExportedField
    public double Latitude;
    @ExportedField
    public double Longitude;
    @ExportedField
    public float Accuracy;
    @ExportedField
    public long Time;
    @ExportedField
    public String Provider;
    @ExportedField
    public double Elevation;
    @ExportedField
    public float Speed;


    /**
     * Elevation is read from getAltitude, and Time is the fix time in milliseconds. A null loc
     * throws NullPointerException.
     */
    public Geoloca(Location loc) {
        Latitude = loc.getLatitude();
        Longitude = loc.getLongitude();
        Accuracy = loc.getAccuracy();
        Time = loc.getTime();
        Provider = loc.getProvider();
        Elevation = loc.getAltitude();
        Speed = loc.getSpeed();
    }

}

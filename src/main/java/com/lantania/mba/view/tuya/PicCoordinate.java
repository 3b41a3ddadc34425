/*
 * Holds a point's x and y as package-visible floats, defaulting to zero.
 */
package com.lantania.mba.view.tuya;

public class PicCoordinate {
    float x;
    float y;

    public PicCoordinate() {
    }

    public PicCoordinate(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

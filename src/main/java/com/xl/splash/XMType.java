package com.xl.splash;

/**
 * A splash image's size, from its "<width>x<height>.jpg" name, and its width / height ratio.
 */
public class XMType {
    public int width;
    public int height;
    public double rate;
}

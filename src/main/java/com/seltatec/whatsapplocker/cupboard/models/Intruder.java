package com.seltatec.whatsapplocker.cupboard.models;

/**
 * A photo taken by the front camera after a wrong pattern.
 */
public class Intruder {
    public Long _id;
    public String intruderImgPath;
}

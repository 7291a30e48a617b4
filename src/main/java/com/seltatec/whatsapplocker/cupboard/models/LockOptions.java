package com.seltatec.whatsapplocker.cupboard.models;

/**
 * One lock option, stored as a name and its value.
 */
public class LockOptions {
    public Long _id;
    public String name;
    public String value;
}

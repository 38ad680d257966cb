/*
 * Holds the integer codes 1 to 7 for the clean dialog types; the class only declares constants and
 * has no behaviour of its own.
 */
package com.vallaria.mhdd.manager;

/**
 * The clean dialog types, one per screen tag.
 */
public final class CleanType {
    public static final int DIALOG_TYPE_1 = 1;
    public static final int DIALOG_TYPE_2 = 2;
    public static final int DIALOG_TYPE_3 = 3;
    public static final int DIALOG_TYPE_4 = 4;
    public static final int DIALOG_TYPE_5 = 5;
    public static final int DIALOG_TYPE_6 = 6;
    public static final int DIALOG_TYPE_7 = 7;
}

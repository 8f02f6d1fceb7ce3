package com.common.android.analyticscenter.utils;

/**
 * TO see if the app is in Cocos2dx, Unity3D or Android native.
 */
public class AppPlateform {
    /**
     * Each value is a distinct bit, but only one value is stored and every check uses ==.
     */
    public final static int ANDROID = 0x00000001;
    public final static int COCOS2DX = 0x00000002;
    public final static int UNITY3D = 0x00000004;

    /**
     * Stays COCOS2DX until setPlateform receives another known value.
     */
    private static int plateform = COCOS2DX;

    public static int getPlateform() {
        return plateform;
    }

    public static boolean isAndroid() {
        return plateform == ANDROID;
    }

    public static boolean isCocos2dx() {
        return plateform == COCOS2DX;
    }

    /**
     * Values other than ANDROID, COCOS2DX or UNITY3D are ignored.
     */
    public static void setPlateform(int plateform) {
        if(plateform == ANDROID || plateform == COCOS2DX || plateform == UNITY3D){
            AppPlateform.plateform = plateform;
        }
    }

    public  static boolean isUnity3D(){
        return plateform == AppPlateform.UNITY3D;
    }
}

package com.selvenia.bokoredo.service;

/**
 * Hands the bytes of the last shot from CameraActivity to CameraActivityService.
 */
public class ServiceHelper {
    public static byte[] helperCameraByteArray;
}

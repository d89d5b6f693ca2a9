package com.netease.neox;

/**
 * The engine's Java-facing side; the methods are implemented in the engine's native code.
 */
public class NativeInterface {
    /**
     * Tells the engine how an image pick ended, with the small and big files' paths on PICK_OK.
     */
    public static native void NativeOnPickResult(int result, String smallPath, String bigPath);
}

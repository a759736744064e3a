/*
 * Loads the native cld2 library when the class is initialized, and passes text to its native
 * language-detection function.
 */
package com.talvaro.ttsengine.autotts;

//CLD2 library class
public class clsCLD2 {
	
	static {
        System.loadLibrary("cld2");
    }
	
	public static String getLanguage(String txt) {
        return nativeGetLanguage(txt);
    }
    private static native String nativeGetLanguage(String txt);
    
}

package com.rennolix.wcapture.scanner.setting;

import java.io.File;

/**
 * Where the OCR engine's native library is: OcrEngine loads it (absolute path) when the class is
 * first used, so a caller that keeps it elsewhere sets soPath before it creates the first engine.
 * The default is the library the build makes, target/libtrecapi.so under the working directory.
 */
public class ConfigLoad {
	/**
	 * Resolved against the working directory once, when this class is loaded.
	 */
	public static String soPath = new File("target/libtrecapi.so").getAbsolutePath();
}

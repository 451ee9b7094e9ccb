/*
 * Serializable TRECAPIPImpl subclass whose static block loads the native library at
 * ConfigLoad.soPath.
 */
package com.rennolix.wcapture.scanner.setting;

import com.syrirex.TRECAPIPImpl;

import java.io.Serializable;

public class OcrEngine extends TRECAPIPImpl implements Serializable {
	static {
		System.load(ConfigLoad.soPath);
	}
}

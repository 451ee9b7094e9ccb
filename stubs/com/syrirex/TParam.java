// Stand-in for the OCR engine's parameter names (not the real library): only the ones the app sets.
package com.syrirex;

public enum TParam {
	T_SET_RECMODE, T_SET_HEADIMG
}

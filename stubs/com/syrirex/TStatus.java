// Stand-in for the OCR engine's status type (not the real library): only the values the app reads.
package com.syrirex;

public enum TStatus {
	TR_OK, TR_FAIL
}

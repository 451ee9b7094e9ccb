/*
 * Returns a random identifier: a UUID's 32 hex digits with the hyphens removed, upper-cased under
 * a fixed locale.
 */
package com.cytarix.pec.common;

import java.util.Locale;
import java.util.UUID;

public class GetGuid {

	/**
	 * 32 位大写十六进制 GUID（不含 "-"）
	 */
	public static String GenerateGUID() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
	}
}

// A stand-in for ksoap2's PropertyInfo, written for this project (not the real library).
package org.ksoap2.serialization;

public class PropertyInfo {

	public String name;
}

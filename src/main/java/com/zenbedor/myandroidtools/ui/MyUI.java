/*
 * A class with no state and no behavior beyond a no-argument constructor.
 */
package com.zenbedor.myandroidtools.ui;

public class MyUI {
	public MyUI() {
	}
}

/*
 * Mutable holder that pairs two resource IDs with a class name, a click listener and a boolean
 * flag.
 */
package com.cytarix.pec.entity;

import android.view.View;

public class Function {

	public Integer ResourceID;
	public Integer TextResourceID;
	public String ClassName;
	public View.OnClickListener onClick;
	public boolean flag;

}

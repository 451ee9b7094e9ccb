/*
 * Pairs an ID with a display value for list choices, plus an optional tag object and an extra
 * string. Unset fields stay "", and only the extra string can change after construction.
 */
package com.cytarix.pec.common;

public class SpinnerItem {
	private String ID = "";
	private String Value = "";
	private Object Tag = "";
	private String Addon = "";

	public SpinnerItem() {
		this.ID = "";
		this.Value = "";
		this.Tag = "";
		this.Addon = "";
	}

	/**
	 * Tag and Addon keep their "" defaults with this constructor.
	 */
	public SpinnerItem(String _ID, String _Value) {
		this.ID = _ID;
		this.Value = _Value;
	}

	public SpinnerItem(String _ID, String _Value, Object _Tag) {
		this.ID = _ID;
		this.Value = _Value;
		this.Tag = _Tag;
	}

	public SpinnerItem(String _ID, String _Value, Object _Tag, String _Addon) {
		this.ID = _ID;
		this.Value = _Value;
		this.Tag = _Tag;
		this.Addon = _Addon;
	}

	@Override
	public String toString() {
		// Any view that renders items through toString shows Value, not ID.
		return this.Value;
	}

	public String GetID() {
		return this.ID;
	}

	public String GetValue() {
		return this.Value;
	}

	public Object GetTag() {
		return this.Tag;
	}

	public String GetAddon() {
		return this.Addon;
	}

	public void SetAddon(String _Addon) {
		this.Addon = _Addon;
	}
}

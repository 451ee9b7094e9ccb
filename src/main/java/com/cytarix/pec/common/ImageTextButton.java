/*
 * Composite button that inflates an image, a single-line label and a single-line toggle count into
 * itself, then forwards setter calls to those child views. The bitmap, text, visibility and toggle
 * setters do nothing when their child is null, while the width and height setters call the image
 * view directly.
 */
package com.cytarix.pec.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytarix.pec.spread.R;

public class ImageTextButton extends RelativeLayout {
	private ImageView button = null;
	private TextView text;
	private TextView btnToggle;

	public ImageTextButton(Context context) {
		this(context, null);
	}

	/**
	 * Inflating with attachToRoot true adds the layout's views under this one, so the lookups must
	 * come after it; the label and toggle are used at once, so the layout must contain both ids.
	 */
	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.imagetextbutton, this,
				true);
		button = (ImageView) findViewById(R.id.button);
		text = (TextView) findViewById(R.id.btnText);
		text.setSingleLine(true);
		btnToggle = (TextView) findViewById(R.id.btnToggle);
		btnToggle.setSingleLine(true);
	}

	public void setImageBitmap(Bitmap bitmap) {
		if (button != null)
			button.setImageBitmap(bitmap);
	}

	public void setText(String title) {
		if (text != null)
			text.setText(title);

	}
	public void setTextVisibility(int v){
		if (text != null)
			text.setVisibility(v);
	}
	public void setText(int ResID) {
		if (text != null)
			text.setText(ResID);

	}

	public TextView getTextView() {
		return text;
	}

	/**
	 * Caps the image view's maximum width, not the width of this layout.
	 */
	public void setWidth(int width) {
		button.setMaxWidth(width);
	}

	public void setHeight(int height) {
		button.setMaxHeight(height);
	}

	/**
	 * The int is a string resource id passed to setText, not a count to display.
	 */
	public void setToggleCount(int ResID) {
		if (btnToggle != null)
			btnToggle.setText(ResID);
	}

	public void setToggleCount(String content) {
		if (btnToggle != null)
			btnToggle.setText(content);
	}
	
	public void setToggleVisibility(int v){
		if (btnToggle != null)
			btnToggle.setVisibility(v);
	}

	public TextView getToggle() {
		return btnToggle;
	}

}

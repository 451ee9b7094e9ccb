/*
 * Builds a tip dialog from the tip_dialog layout with the dialog_tip style through the nested
 * Builder, which needs only a Context. Touching outside the dialog does not dismiss it.
 */
package com.evrozo.ocr.scanner;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytarix.pec.spread.R;

public class TipDialog extends Dialog {

    public TipDialog(final Context context) {
        super(context);
    }

    public TipDialog(final Context context, final int theme) {
        super(context, theme);
    }

    /**
     * Delegates to Dialog, so Back still cancels the dialog even though outside touches do not.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static class Builder {

        private Context context;
        private ImageView ivClose;

        public Builder(final Context context) {
            this.context = context;
        }

        /**
         * Inflates tip_dialog with a null parent, so the MATCH_PARENT by WRAP_CONTENT params
         * passed here are the ones given when the view is added, then installs the view as
         * content.
         */
        public TipDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final TipDialog dialog = new TipDialog(context, R.style.dialog_tip);
            View layout = inflater.inflate(R.layout.tip_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);

            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        }
    }

}

package com.obralix.player.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.easy.video.player.R;

/**
 * Asks whether to free memory before playing. Its dialog_optimize view holds the message and a
 * "do not ask again" box that the caller reads through isDisableFeature.
 */
public class OptimizeDialog extends AlertDialog {

	private final TextView mMessage;
	private final CheckBox mDisableBox;

	public OptimizeDialog(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_optimize, null);
		mMessage = (TextView) view.findViewById(R.id.message);
		mDisableBox = (CheckBox) view.findViewById(R.id.checkbox);
		setTitle(R.string.optimize_memory);
		setView(view);
	}

	@Override
	public void setMessage(CharSequence message) {
		mMessage.setText(message);
	}

	public boolean isDisableFeature() {
		return mDisableBox.isChecked();
	}
}

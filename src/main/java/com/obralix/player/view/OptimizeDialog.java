package com.obralix.player.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;

import com.easy.video.player.R;

/**
 * Asks whether to free memory before playing. Below the message, its dialog_optimize view is a
 * "do not ask again" box that the caller reads through isDisableFeature.
 */
public class OptimizeDialog extends AlertDialog {

	private final CheckBox mDisableBox;

	public OptimizeDialog(Context context) {
		super(context);
		mDisableBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.dialog_optimize, null);
		setTitle(R.string.optimize_memory);
		setView(mDisableBox);
	}

	public boolean isDisableFeature() {
		return mDisableBox.isChecked();
	}
}

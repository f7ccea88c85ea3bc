/*
 * Opens the password dialog on a bare Activity, types into its EditText, presses OK and records
 * the code the callback receives. Two entries check that the right and the wrong code are both
 * reported, in order.
 */
package com.obralix.player.filelist.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.obralix.player.activities.FileListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {

	/**
	 * Collects the callback codes across both dialogs, in the order they arrive.
	 */
	private final List<Integer> codes = new ArrayList<Integer>();

	/**
	 * Each call builds a new dialog, so the latest alert dialog is always the one just shown.
	 */
	private void enter(Activity activity, String password) {
		new DialogBuilder().showPasswordDialog(activity, (code, data) -> codes.add(code));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs anything the click posted to the main looper before checking that the dialog
		// closed.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void passwordDialogCallsBackRightOrWrong() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The padded " 1234 " is accepted despite its surrounding spaces; "4321" is not.
		enter(activity, " 1234 ");
		enter(activity, "4321");
		assertEquals(List.of(FileListActivity.CMD_PASSWORD_RIGHT, FileListActivity.CMD_PASSWORD_WRONG), codes);
	}
}

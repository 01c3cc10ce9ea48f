/*
 * Builds confirm and info dialogs with AlertDialog.Builder and leaves showing them to the caller.
 * Every button first dismisses its dialog and then runs its Runnable, so a Runnable can safely
 * open another dialog. A null Runnable makes its button only close the dialog. The confirm
 * variants all end in the general two-button method.
 */
package com.elsanor.ihair.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Common confirm and info dialogs. Each button dismisses the dialog and then runs its Runnable,
 * when one is given. The dialog is returned unshown.
 */
public class CommonDialog {

	/**
	 * Confirm dialog with 取消 and 确定: 确定 runs ok, 取消 runs cancel.
	 */
	public static AlertDialog AlertDialog(Context context, String title, String message, Runnable ok, Runnable cancel) {
		// The order is swapped on purpose: cancel goes to the left button and ok to the right one.
		return AlertDialog(context, title, message, "取消", "确定", cancel, ok);
	}

	/**
	 * Two-button dialog: the left (negative) button shows leftText and runs left, the right
	 * (positive) button shows rightText and runs right.
	 */
	public static AlertDialog AlertDialog(Context context, String title, String message, String leftText, String rightText,
			final Runnable left, final Runnable right) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// The negative button is the left one.
		builder.setNegativeButton(leftText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismissed before the Runnable runs, so whatever it opens is not covered by this
				// dialog.
				dialog.dismiss();
				if (left != null) {
					left.run();
				}
			}
		});
		builder.setPositiveButton(rightText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (right != null) {
					right.run();
				}
			}
		});
		// Created but not shown; the caller must call show.
		return builder.create();
	}

	/**
	 * One-button dialog: the button shows buttonText and runs ok.
	 */
	public static AlertDialog InfoDialog(Context context, String title, String message, String buttonText, final Runnable ok) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// Only a positive button, so ok runs only when that button is tapped, not when the dialog
		// is cancelled another way.
		builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (ok != null) {
					ok.run();
				}
			}
		});
		return builder.create();
	}

	/**
	 * Two-button dialog after a purchase: the item name is shown above the message, then the left
	 * button (leftText, left) and the right button (rightText, right) as in AlertDialog.
	 */
	public static AlertDialog BespeakAlertDialog(Context context, String title, String name, String message,
			String leftText, String rightText, Runnable left, Runnable right) {
		// Joined with a line break: a name "A" and a message "B" show as "A" over "B"; a null name
		// shows as the text null.
		return AlertDialog(context, title, name + "\n" + message, leftText, rightText, left, right);
	}
}

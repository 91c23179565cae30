/*
 * A dialog with three bars for red, green and blue: the constructor sets each bar from the
 * starting colour, and every move of a bar repaints the preview. Ok hands the colour built from
 * the bars to the listener; Cancel only closes the dialog.
 */
package com.selritra.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.selritra.view.R;

/**
 * Picks a colour with red, green and blue bars, starting at the given colour; the pick is handed
 * back opaque.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	private SeekBar sb_mRed, sb_mGreen, sb_mBlue;
	private View v_mPreview;

	public ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.color_picker, null);
		v_mPreview = view.findViewById(R.id.color_preview);
		sb_mRed = (SeekBar) view.findViewById(R.id.sb_red);
		sb_mGreen = (SeekBar) view.findViewById(R.id.sb_green);
		sb_mBlue = (SeekBar) view.findViewById(R.id.sb_blue);
		// Only the red, green and blue channels are taken; the alpha of initialColor is dropped.
		sb_mRed.setProgress(Color.red(initialColor));
		sb_mGreen.setProgress(Color.green(initialColor));
		sb_mBlue.setProgress(Color.blue(initialColor));
		// Listeners are attached after setProgress, so setting the starting values fires no
		// onProgressChanged.
		sb_mRed.setOnSeekBarChangeListener(this);
		sb_mGreen.setOnSeekBarChangeListener(this);
		sb_mBlue.setOnSeekBarChangeListener(this);
		// The preview is painted here because no callback has done it yet.
		v_mPreview.setBackgroundColor(getColor());

		setTitle("Choose Colour");
		setView(view);
		setButton(BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reads the bars at the moment Ok is pressed, so the last position of each bar
				// counts.
				listener.onColorSelected(getColor());
			}
		});
		setButton(BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
	}

	/* Color.rgb is always opaque */
	private int getColor() {
		// Bars at 255, 0 and 0 give 0xFFFF0000, which equals Color.RED.
		return Color.rgb(sb_mRed.getProgress(), sb_mGreen.getProgress(), sb_mBlue.getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		v_mPreview.setBackgroundColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}

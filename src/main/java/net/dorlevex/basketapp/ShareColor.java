/*
 * Offers six selectable options, x1 to x6, each a row with its own tick layout. Tapping a row
 * stores its label, shows only that row's tick and broadcasts "GetColor" with the label in the
 * "color" extra. checkColor applies the same tick state without broadcasting. onCreateView calls
 * it with label_value after InitLoad has bound the views, so the view opens with "x6" ticked, or
 * with the last label this instance held.
 */
package net.dorlevex.basketapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dorlevex.basketapp.global.CommonFunction;

public class ShareColor extends Fragment implements
		android.view.View.OnClickListener {
	View rootview;
	CommonFunction cf;
	TextView x1txt, x2txt, x3txt, x4txt, x5txt, x6txt;
	LinearLayout x1, x2, x3, x4, x5, x6, x1tick, x2tick, x3tick, x4tick,
			x5tick, x6tick;
	/**
	 * The current selection; onClick and checkColor both rewrite it, and onCreateView restores the
	 * ticks from it.
	 */
	String label_value = "x6";
        /**
         * One Intent reused by every click, with its "color" extra overwritten before each send.
         */
        Intent send_color;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.share_color, container, false);
		InitLoad();
		// Must follow InitLoad, because checkColor reads the tick views; if binding failed, the
		// resulting exception is caught and logged inside checkColor.
		checkColor(label_value);
		return rootview;
	}
	private void InitLoad() {
		try {
			cf = new CommonFunction(getActivity());
			cf.readUserDetails();
			x6 = (LinearLayout) rootview.findViewById(R.id.x6sort);
			x5 = (LinearLayout) rootview.findViewById(R.id.x5sort);
			x4 = (LinearLayout) rootview.findViewById(R.id.x4sort);
			x3 = (LinearLayout) rootview.findViewById(R.id.x3sort);
			x2 = (LinearLayout) rootview.findViewById(R.id.x2sort);
			x1 = (LinearLayout) rootview.findViewById(R.id.x1sort);

			x1txt = (TextView) rootview.findViewById(R.id.x1txt);
			x2txt = (TextView) rootview.findViewById(R.id.x2txt);
			x3txt = (TextView) rootview.findViewById(R.id.x3txt);
			x4txt = (TextView) rootview.findViewById(R.id.x4txt);
			x5txt = (TextView) rootview.findViewById(R.id.x5txt);
			x6txt = (TextView) rootview.findViewById(R.id.x6txt);

			x1tick = (LinearLayout) rootview.findViewById(R.id.x1tick);
			x2tick = (LinearLayout) rootview.findViewById(R.id.x2tick);
			x3tick = (LinearLayout) rootview.findViewById(R.id.x3tick);
			x4tick = (LinearLayout) rootview.findViewById(R.id.x4tick);
			x5tick = (LinearLayout) rootview.findViewById(R.id.x5tick);
			x6tick = (LinearLayout) rootview.findViewById(R.id.x6tick);

		  send_color = new Intent("GetColor");

			// All six rows share this fragment as their listener, and onClick tells them apart by
			// view id.
			x6.setOnClickListener(this);
			x5.setOnClickListener(this);
			x4.setOnClickListener(this);
			x3.setOnClickListener(this);
			x2.setOnClickListener(this);
			x1.setOnClickListener(this);

		} catch (Exception mn) {
                Log.e("Basketapp", "Error in 72 : " + mn.toString());
		}
	}

	@Override
	public void onClick(View v) {
		// Each case sets the label, makes exactly one tick VISIBLE and the other five INVISIBLE
		// (which keeps their space, so rows don't shift), then broadcasts. For example, tapping
		// x3sort stores "x3", shows x3tick and sends color="x3". An id not listed leaves
		// everything unchanged.
		switch (v.getId()) {
		case R.id.x6sort:
			label_value = "x6";
			x6tick.setVisibility(View.VISIBLE);
			x1tick.setVisibility(View.INVISIBLE);
			x2tick.setVisibility(View.INVISIBLE);
			x3tick.setVisibility(View.INVISIBLE);
			x4tick.setVisibility(View.INVISIBLE);
			x5tick.setVisibility(View.INVISIBLE);
			send_color.putExtra("color",label_value);
			getActivity().sendBroadcast(send_color);
			break;
		case R.id.x1sort:
			label_value = "x1";
			x6tick.setVisibility(View.INVISIBLE);
			x1tick.setVisibility(View.VISIBLE);
			x2tick.setVisibility(View.INVISIBLE);
			x3tick.setVisibility(View.INVISIBLE);
			x4tick.setVisibility(View.INVISIBLE);
			x5tick.setVisibility(View.INVISIBLE);
			send_color.putExtra("color",label_value);
			getActivity().sendBroadcast(send_color);
			break;
		case R.id.x2sort:
			label_value = "x2";
			x6tick.setVisibility(View.INVISIBLE);
			x1tick.setVisibility(View.INVISIBLE);
			x2tick.setVisibility(View.VISIBLE);
			x3tick.setVisibility(View.INVISIBLE);
			x4tick.setVisibility(View.INVISIBLE);
			x5tick.setVisibility(View.INVISIBLE);
			send_color.putExtra("color",label_value);
			getActivity().sendBroadcast(send_color);
			break;
		case R.id.x3sort:
			label_value = "x3";
			x6tick.setVisibility(View.INVISIBLE);
			x1tick.setVisibility(View.INVISIBLE);
			x2tick.setVisibility(View.INVISIBLE);
			x3tick.setVisibility(View.VISIBLE);
			x4tick.setVisibility(View.INVISIBLE);
			x5tick.setVisibility(View.INVISIBLE);
			send_color.putExtra("color",label_value);
			getActivity().sendBroadcast(send_color);
			break;
		case R.id.x4sort:
			label_value = "x4";
			x6tick.setVisibility(View.INVISIBLE);
			x1tick.setVisibility(View.INVISIBLE);
			x2tick.setVisibility(View.INVISIBLE);
			x3tick.setVisibility(View.INVISIBLE);
			x4tick.setVisibility(View.VISIBLE);
			x5tick.setVisibility(View.INVISIBLE);
			send_color.putExtra("color",label_value);
			getActivity().sendBroadcast(send_color);
			break;
		case R.id.x5sort:
			label_value = "x5";
			x6tick.setVisibility(View.INVISIBLE);
			x1tick.setVisibility(View.INVISIBLE);
			x2tick.setVisibility(View.INVISIBLE);
			x3tick.setVisibility(View.INVISIBLE);
			x4tick.setVisibility(View.INVISIBLE);
			x5tick.setVisibility(View.VISIBLE);
			send_color.putExtra("color",label_value);
			getActivity().sendBroadcast(send_color);
			break;
		}
	}

	/**
	 * Sets the label and ticks for a code without notifying anyone. A code other than "x1" to "x6"
	 * matches no case and changes nothing. A null code makes the string switch throw, and the
	 * exception is caught and logged below.
	 */
	public void checkColor(String ColorCode) {
		try {
			switch (ColorCode) {
			case "x6":
				label_value = "x6";
				x6tick.setVisibility(View.VISIBLE);
				x1tick.setVisibility(View.INVISIBLE);
				x2tick.setVisibility(View.INVISIBLE);
				x3tick.setVisibility(View.INVISIBLE);
				x4tick.setVisibility(View.INVISIBLE);
				x5tick.setVisibility(View.INVISIBLE);
				break;
			case "x1":
				label_value = "x1";
				x6tick.setVisibility(View.INVISIBLE);
				x1tick.setVisibility(View.VISIBLE);
				x2tick.setVisibility(View.INVISIBLE);
				x3tick.setVisibility(View.INVISIBLE);
				x4tick.setVisibility(View.INVISIBLE);
				x5tick.setVisibility(View.INVISIBLE);
				break;
			case "x2":
				label_value = "x2";
				x6tick.setVisibility(View.INVISIBLE);
				x1tick.setVisibility(View.INVISIBLE);
				x2tick.setVisibility(View.VISIBLE);
				x3tick.setVisibility(View.INVISIBLE);
				x4tick.setVisibility(View.INVISIBLE);
				x5tick.setVisibility(View.INVISIBLE);
				break;
			case "x3":
				label_value = "x3";
				x6tick.setVisibility(View.INVISIBLE);
				x1tick.setVisibility(View.INVISIBLE);
				x2tick.setVisibility(View.INVISIBLE);
				x3tick.setVisibility(View.VISIBLE);
				x4tick.setVisibility(View.INVISIBLE);
				x5tick.setVisibility(View.INVISIBLE);
				break;
			case "x4":
				label_value = "x4";
				x6tick.setVisibility(View.INVISIBLE);
				x1tick.setVisibility(View.INVISIBLE);
				x2tick.setVisibility(View.INVISIBLE);
				x3tick.setVisibility(View.INVISIBLE);
				x4tick.setVisibility(View.VISIBLE);
				x5tick.setVisibility(View.INVISIBLE);
				break;
			case "x5":
				label_value = "x5";
				x6tick.setVisibility(View.INVISIBLE);
				x1tick.setVisibility(View.INVISIBLE);
				x2tick.setVisibility(View.INVISIBLE);
				x3tick.setVisibility(View.INVISIBLE);
				x4tick.setVisibility(View.INVISIBLE);
				x5tick.setVisibility(View.VISIBLE);
				break;
			}
		} catch (Exception mn) {
			Log.e("Basketapp", "Error in 209 : " + mn.toString());
		}
	}
}

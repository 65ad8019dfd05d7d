/*
 * Shows three colour sliders, an RGB master slider, a reset button and a colour picker, and keeps
 * them in step with the shared dataSender held by the application object. When the user drags a
 * slider, its percentage is written into dataSender. When a slider is moved by code, its listener
 * reads the stored value back, so the bar and its label always show what dataSender holds. The
 * picker turns a chosen colour into percentages, stores them, then pushes them into the sliders,
 * which runs each listener's non-user branch. Views are looked up and wired in onViewCreated, and
 * setUserVisibleHint refreshes the sliders from dataSender when the page becomes visible.
 */
package com.valvaria.allinapp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import top.defaults.colorpicker.ColorObserver;
import top.defaults.colorpicker.ColorPickerView;

public class RgbFragment extends Fragment {
	private TextView red_label;
	private TextView grn_label;
	private TextView blue_label;
	private TextView rgb_label;

	private SeekBar red_seek;
	private SeekBar grn_seek;
	private SeekBar blue_seek;
	private SeekBar rgb_seek;
	private Button reset_button;

    private ColorPickerView colorPicker;
    private CustomScrollView scrollView;
    private boolean prevent_loop;

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {

		// Only inflation happens here; view lookup and listener wiring wait for onViewCreated,
		// which receives this root view.
		return inflater.inflate(R.layout.fragment_rgb, container, false);
	}

	@Override
	public void onViewCreated (View rootView, Bundle savedInstanceState){
		super.onViewCreated(rootView, savedInstanceState);

		// The application object owns the single dataSender that every listener here reads and
		// writes; this local copy is used only for the initial slider sync at the end of the
		// method.
		final AllinApp app = (AllinApp) getActivity().getApplication() ;

		scrollView = rootView.findViewById(R.id.rgb_scroll);

        red_label = rootView.findViewById(R.id.red_label);
        grn_label = rootView.findViewById(R.id.grn_label);
        blue_label = rootView.findViewById(R.id.blue_label);
        rgb_label = rootView.findViewById(R.id.rgb_label);

        red_seek = rootView.findViewById(R.id.red_seekBar);
        grn_seek = rootView.findViewById(R.id.grn_seekBar);
        blue_seek = rootView.findViewById(R.id.blue_seekBar);
        rgb_seek = rootView.findViewById(R.id.rgb_intensity_seekBar);
        reset_button = rootView.findViewById(R.id.reset_rgb_button);

        colorPicker = rootView.findViewById(R.id.colorPicker);

		// All four sliders follow this pattern: fromUser true means a drag, so the percent goes
		// into dataSender; otherwise the change came from setProgress in code, so the stored value
		// is read back and reapplied before the label is set.
		red_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                final AllinApp app = (AllinApp) getActivity().getApplication() ;

				if (fromUser == true) {
                    app.getDataSender().setValue(dataSender.red_index, progress);
				} else {
					// dataSender keeps progress/100 and returns it truncated back to a percent, so
					// progress 37 is stored as 0.37 and read back as 37.
					progress = app.getDataSender().getValue(dataSender.red_index);
					seekBar.setProgress(progress);
				}

				// The label shows the percent that was just stored or read back, never a raw
				// slider position that differs from dataSender.
				red_label.setText(progress + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		grn_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                final AllinApp app = (AllinApp) getActivity().getApplication() ;

                if (fromUser == true) {
                    app.getDataSender().setValue(dataSender.green_index, progress);
                } else {
                    progress = app.getDataSender().getValue(dataSender.green_index);
                    seekBar.setProgress(progress);
                }

				grn_label.setText(progress + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		blue_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                final AllinApp app = (AllinApp) getActivity().getApplication() ;

                if (fromUser == true) {
                    app.getDataSender().setValue(dataSender.blue_index, progress);
                } else {
                    progress = app.getDataSender().getValue(dataSender.blue_index);
                    seekBar.setProgress(progress);
                }

                blue_label.setText(progress + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

        rgb_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                final AllinApp app = (AllinApp) getActivity().getApplication();

                if (fromUser == true) {
                    // The master is stored as progress/100 and multiplies only red, green and blue
                    // in the send loop; intensity and kelvin are not scaled by it.
                    app.getDataSender().setRgbMaster(progress);
                } else {
                    progress = app.getDataSender().getRgbMaster();
                    seekBar.setProgress(progress);
                }

                rgb_label.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

		// Reset writes dataSender first and moves the sliders after it. The setProgress calls then
		// take the non-user branch, which reads the values just stored, so the bars and labels end
		// at 0% for each colour and 100% for the master.
		reset_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                final AllinApp app = (AllinApp) getActivity().getApplication() ;

                app.getDataSender().setValue(dataSender.red_index, 0);
                app.getDataSender().setValue(dataSender.green_index, 0);
                app.getDataSender().setValue(dataSender.blue_index, 0);
                app.getDataSender().setRgbMaster(100);

				red_seek.setProgress(0);
				grn_seek.setProgress(0);
				blue_seek.setProgress(0);
				rgb_seek.setProgress(100);
			}
		});

        colorPicker.subscribe(new ColorObserver() {
            @Override
            public void onColor(int color, boolean fromUser, boolean shouldPropagate) {
                if (fromUser) {
                    // While the user drags on the picker, scrolling of the enclosing scroll view
                    // is switched on or off directly by the picker's shouldPropagate flag.
                    scrollView.setScrollingEnabled(shouldPropagate);

                    AllinApp app = (AllinApp) getActivity().getApplication();

                    // Each 0–255 component becomes a truncated 0–100 percent: red 200 gives
                    // 200*100/255.0 = 78.43, cast to 78, stored as 0.78.
                    app.getDataSender().setValue(dataSender.red_index, (int) ((Color.red(color) * 100) / 255.0));
                    app.getDataSender().setValue(dataSender.green_index, (int) ((Color.green(color) * 100) / 255.0));
                    app.getDataSender().setValue(dataSender.blue_index, (int) ((Color.blue(color) * 100) / 255.0));

                    // The sliders are set from the stored values rather than from the colour
                    // itself, so their non-user branch shows the same truncated percents in the
                    // labels.
                    red_seek.setProgress(app.getDataSender().getValue(dataSender.red_index));
                    grn_seek.setProgress(app.getDataSender().getValue(dataSender.green_index));
                    blue_seek.setProgress(app.getDataSender().getValue(dataSender.blue_index));
                }
            }
        });

		// This initial sync runs after every listener is attached, so the labels are filled by
		// each listener's non-user branch.
		red_seek.setProgress(app.getDataSender().getValue(dataSender.red_index));
		grn_seek.setProgress(app.getDataSender().getValue(dataSender.green_index));
		blue_seek.setProgress(app.getDataSender().getValue(dataSender.blue_index));
        rgb_seek.setProgress(app.getDataSender().getRgbMaster());
	}

    /**
     * This can be called before the view exists or while the fragment is detached, so the activity
     * and every slider are null-checked. The three colour sliders and the RGB master are refreshed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (getActivity() != null) {
                final AllinApp app = (AllinApp) getActivity().getApplication();

                if (red_seek != null) {
                    red_seek.setProgress(app.getDataSender().getValue(dataSender.red_index));
                }

                if (grn_seek != null) {
                    grn_seek.setProgress(app.getDataSender().getValue(dataSender.green_index));
                }

                if (blue_seek != null) {
                    blue_seek.setProgress(app.getDataSender().getValue(dataSender.blue_index));
                }

                if (rgb_seek != null) {
                    rgb_seek.setProgress(app.getDataSender().getRgbMaster());
                }
            }
        }
    }
}

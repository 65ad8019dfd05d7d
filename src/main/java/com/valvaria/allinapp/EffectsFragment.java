/*
 * Builds the effects screen, where each effect has an on/off switch and, for most effects, seek
 * bars that tune it. Each effect has one action object held for the fragment's life. Its switch
 * appends that object to, or erases it from, the action held by the application's data sender, and
 * its seek bars write parameters straight into the same object. Seek bar positions are offset or
 * scaled before they are stored, so most timing values never drop below 100. Switching fire on
 * also writes fixed channel and master values through the data sender, but only when the append
 * reports success.
 */
package com.valvaria.allinapp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;

public class EffectsFragment extends Fragment {
    /**
     * One action object per effect, created with the fragment and reused for every toggle, so the
     * instance erased when a switch turns off is the same one that was appended when it turned on.
     */
    private effect_strobe_action_type strobe_action = new effect_strobe_action_type();
    private effect_fade_action_type fade_action = new effect_fade_action_type();
    private effect_police_action_type police_action = new effect_police_action_type();
    private effect_fire_action_type fire_action= new effect_fire_action_type();
    private effect_tv_action_type tv_action=new effect_tv_action_type();
    private effect_fireworks_action_type fireworks_action = new effect_fireworks_action_type();
    private effect_flicker_action_type flicker_action = new effect_flicker_action_type();
    private effect_welding_action_type welding_action = new effect_welding_action_type();
    private effect_dissolve_action_type dissolve_action = new effect_dissolve_action_type();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The false argument leaves attaching to the fragment manager, which adds the returned
        // view to the container itself.
        return inflater.inflate(R.layout.fragment_effects, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        // All wiring happens here, once the layout exists; each braced block holds the views of
        // one effect, which lets names like onSeekBar and offSeekBar be reused across blocks.
        super.onViewCreated(view, savedInstanceState);
        {
            Switch strobeSwitch = view.findViewById(R.id.strobe_switch);
            strobeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The application is looked up through the host activity on every toggle
                    // rather than cached, so the fragment must be attached to an activity whenever
                    // a switch changes.
                    AllinApp app = (AllinApp)(EffectsFragment.this.getActivity().getApplication());
                    // b is the new checked state; the listener fires only on a change, so nothing
                    // is appended until the switch is first toggled.
                    if (b){
                        app.getDataSender().getAction().append(strobe_action);
                    }
                    else{
                        app.getDataSender().getAction().erase(strobe_action);
                    }
                }
            });
            SeekBar onSeekBar = view.findViewById(R.id.strobe_on_seekbar);
            // Range 0..1900 plus the listener's offset of 100 gives on speeds of 100..2000; the
            // starting position 400 corresponds to 500.
            onSeekBar.setMax(1900);
            // Progress is set before the listener below is attached, so this starting position is
            // not pushed into strobe_action; the action keeps its own values until the bar first
            // moves.
            onSeekBar.setProgress(400);
            onSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser is ignored, so programmatic progress changes are applied too; the
                    // +100 keeps the stored speed at 100 or more even at progress 0.
                    strobe_action.set_on_speed(progress + 100);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
            SeekBar offSeekBar = view.findViewById(R.id.strobe_off_seekbar);
            // Same range and offset as the on bar: 0..1900 gives off speeds of 100..2000, with 400
            // corresponding to 500.
            offSeekBar.setMax(1900);
            offSeekBar.setProgress(400);
            offSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    strobe_action.set_off_speed(progress + 100);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
        }

        {
            // Same toggle pattern as strobe, using fade_action, with four tuning bars instead of
            // two.
            Switch fadeSwitch = view.findViewById(R.id.fade_switch);
            fadeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    AllinApp app = (AllinApp)(EffectsFragment.this.getActivity().getApplication());
                    if (b){
                        app.getDataSender().getAction().append(fade_action);
                    }
                    else{
                        app.getDataSender().getAction().erase(fade_action);
                    }
                }
            });
            SeekBar onSeekBar = view.findViewById(R.id.fade_in_seekbar);
            // All four fade bars share this range: 0..4900 plus 100 gives 100..5000, and the
            // starting position 900 corresponds to 1000.
            onSeekBar.setMax(4900);
            onSeekBar.setProgress(900);
            onSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The fade-in bar sets the on speed, while the wait-on bar below sets the on
                    // duration, so fade time and hold time are tuned separately.
                    fade_action.set_on_speed(progress + 100);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
            SeekBar offSeekBar = view.findViewById(R.id.fade_out_seekbar);
            offSeekBar.setMax(4900);
            offSeekBar.setProgress(900);
            offSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The fade-out bar feeds the off speed, kept apart from the off duration set
                    // by the wait-off bar.
                    fade_action.set_off_speed(progress + 100);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
            SeekBar waitOnSeekBar = view.findViewById(R.id.fade_wait_on_seekbar);
            waitOnSeekBar.setMax(4900);
            waitOnSeekBar.setProgress(900);
            waitOnSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Hold time while on, same 100..5000 mapping as the fade bars.
                    fade_action.set_on_duration(progress + 100);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });

            SeekBar waitOffSeekBar = view.findViewById(R.id.fade_wait_off_seekbar);
            waitOffSeekBar.setMax(4900);
            waitOffSeekBar.setProgress(900);
            waitOffSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Hold time while off, same 100..5000 mapping.
                    fade_action.set_off_duration(progress + 100);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
        }

        {
            Switch policeSwitch = view.findViewById(R.id.police_switch);
            policeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    AllinApp app = (AllinApp)(EffectsFragment.this.getActivity().getApplication());
                    if (b){
                        app.getDataSender().getAction().append(police_action);
                    }
                    else{
                        app.getDataSender().getAction().erase(police_action);
                    }
                }
            });
            SeekBar policeSpeedSeekBar = view.findViewById(R.id.police_speed_seekbar);
            // 0..1900 plus 100 gives police speeds of 100..2000; the starting position 900
            // corresponds to 1000.
            policeSpeedSeekBar.setMax(1900);
            policeSpeedSeekBar.setProgress(900);
            policeSpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    police_action.set_speed(progress + 100);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
            SeekBar policeLeftSeekBar = view.findViewById(R.id.police_left_seekbar);
            // The left level is a fraction: progress 0..100 divided by 100.0 gives 0.0..1.0,
            // starting at 1.0.
            policeLeftSeekBar.setMax(100);
            policeLeftSeekBar.setProgress(100);
            policeLeftSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Dividing by 100.0 rather than 100 keeps the fraction; integer division would
                    // yield only 0 or 1.
                    police_action.set_left(progress / 100.0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
            SeekBar policeRightSeekBar = view.findViewById(R.id.police_right_seekbar);
            policeRightSeekBar.setMax(100);
            // The right level starts lower than the left, at 67, which becomes 0.67 once divided.
            policeRightSeekBar.setProgress(67);
            policeRightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Same 0.0..1.0 mapping as the left level, stored through set_right.
                    police_action.set_right(progress/100.0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
        }


        {
            Switch fireSwitch = view.findViewById(R.id.fire_switch);
            fireSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    AllinApp app = (AllinApp)(EffectsFragment.this.getActivity().getApplication());
                    if (b){
                        // The channel writes below run only when append returns true; when it
                        // returns false, switching fire on changes no intensity, colour or master
                        // value.
                        if (app.getDataSender().getAction().append(fire_action))
                        {
                            // Intensity and red go to 100, kelvin, green and blue to 0. The RGB
                            // master and master are then raised to 100.
                            app.getDataSender().setValue(dataSender.intensity_index, 100);
                            app.getDataSender().setValue(dataSender.kelvin_index, 0);
                            app.getDataSender().setValue(dataSender.red_index, 100);
                            app.getDataSender().setValue(dataSender.green_index, 0);
                            app.getDataSender().setValue(dataSender.blue_index, 0);
                            app.getDataSender().setRgbMaster(100);
                            app.getDataSender().setMaster(100);
                        }
                    }
                    else{
                        // Switching off only erases the action; the channel and master values
                        // written at switch-on stay as they are.
                        app.getDataSender().getAction().erase(fire_action);
                    }
                }
            });
            SeekBar fireSpeedSeekBar = view.findViewById(R.id.fire_speed_seekbar);
            // 0..200 plus 100 gives fire speeds of 100..300; the starting position 100 corresponds
            // to 200.
            fireSpeedSeekBar.setMax(200);
            fireSpeedSeekBar.setProgress(100);
            fireSpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    fire_action.set_speed(progress + 100);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
            SeekBar fireWindSeekBar = view.findViewById(R.id.fire_wind_seekbar);
            // Wind bar range 0..800; with the listener's formula this spans strengths 0.1..0.9.
            fireWindSeekBar.setMax(800);
            fireWindSeekBar.setProgress(400);
            fireWindSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Worked example: progress 400 gives (400+100)/1000.0 = 0.5, and progress 0
                    // still gives 0.1, so strength never reaches zero from this bar.
                    fire_action.set_strength((progress+100)/1000.0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
        }

        {
            Switch tv_switch = view.findViewById(R.id.tv_switch);
            tv_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    AllinApp app = (AllinApp)(EffectsFragment.this.getActivity().getApplication());
                    if (b){
                        app.getDataSender().getAction().append(tv_action);
                    }
                    else{
                        app.getDataSender().getAction().erase(tv_action);
                    }
                }
            });
            SeekBar tvSeekSpeedBar = view.findViewById(R.id.tv_speed_seekbar);
            // 0..2900 plus 100 gives tv speeds of 100..3000; the starting position 1900
            // corresponds to 2000.
            tvSeekSpeedBar.setMax(2900);
            tvSeekSpeedBar.setProgress(1900);
            tvSeekSpeedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    tv_action.set_speed(progress+100);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });

            SeekBar tvSeekRgbBar = view.findViewById(R.id.tv_rgb_seekbar);
            // Range 0..1000 divided by 1000.0 gives strengths 0.0..1.0; the starting position 500
            // corresponds to 0.5.
            tvSeekRgbBar.setMax(1000);
            tvSeekRgbBar.setProgress(500);
            tvSeekRgbBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Unlike the fire wind bar there is no offset here, so progress 0 stores a
                    // strength of exactly 0.0.
                    tv_action.set_strength(progress/1000.0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
        }

        {
            Switch fireworksSwitch = view.findViewById(R.id.fireworks_switch);
            fireworksSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    AllinApp app = (AllinApp)(EffectsFragment.this.getActivity().getApplication());
                    if (b) {
                        app.getDataSender().getAction().append(fireworks_action);
                    } else {
                        app.getDataSender().getAction().erase(fireworks_action);
                    }
                }
            });
            SeekBar fireworksSpeedSeekBar = view.findViewById(R.id.fireworks_speed_seekbar);
            // Range 0..1000 with starting position 100, passed through unchanged by the listener.
            fireworksSpeedSeekBar.setMax(1000);
            fireworksSpeedSeekBar.setProgress(100);
            fireworksSpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Unlike the other speed bars, no +100 offset is applied, so progress 0 stores
                    // a speed of 0.
                    fireworks_action.set_speed(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
        }

        {
            Switch flickerSwitch = view.findViewById(R.id.flicker_switch);
            flickerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    AllinApp app = (AllinApp) (EffectsFragment.this.getActivity().getApplication());
                    if (b) {
                        app.getDataSender().getAction().append(flicker_action);
                    } else {
                        app.getDataSender().getAction().erase(flicker_action);
                    }
                }
            });
            SeekBar flickerSpeedSeekBar = view.findViewById(R.id.flicker_speed_seekbar);
            // 0..2900 plus 100 gives flicker speeds of 100..3000; the starting position 900
            // corresponds to 1000.
            flickerSpeedSeekBar.setMax(2900);
            flickerSpeedSeekBar.setProgress(900);
            flickerSpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    flicker_action.set_speed(progress + 100);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
        }

        {
            // Welding has only this switch; its action is appended or erased with no parameter
            // tuned from this screen.
            Switch weldingSwitch = view.findViewById(R.id.welding_switch);
            weldingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    AllinApp app = (AllinApp) (EffectsFragment.this.getActivity().getApplication());
                    if (b) {
                        app.getDataSender().getAction().append(welding_action);
                    } else {
                        app.getDataSender().getAction().erase(welding_action);
                    }
                }
            });
        }

        {
            // Same toggle pattern as the other effects, using dissolve_action.
            Switch dissolveSwitch = view.findViewById(R.id.dissolve_switch);
            dissolveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    AllinApp app = (AllinApp) (EffectsFragment.this.getActivity().getApplication());
                    if (b) {
                        app.getDataSender().getAction().append(dissolve_action);
                    } else {
                        app.getDataSender().getAction().erase(dissolve_action);
                    }
                }
            });

            SeekBar dissolveSpeedSeekBar = view.findViewById(R.id.dissolve_speed_seekbar);
            // The range is 290 rather than 300 so that, after the listener's +10 shift, the
            // smallest stored speed is 0.010 and never zero.
            dissolveSpeedSeekBar.setMax(290);
            // Under the listener's formula, the starting position 90 corresponds to (300 - 90) /
            // 1000.0 = 0.210; moving the bar right lowers the stored value.
            dissolveSpeedSeekBar.setProgress(90);
            dissolveSpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // inverted mapping: progress 0..290 gives 0.300..0.010
                    dissolve_action.set_speed((310 - (progress + 10)) / 1000.0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
        }
    }
}

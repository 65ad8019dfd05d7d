/*
 * Shows each preset from MainActivity's preset filter set as a list row with two colour swatches,
 * and applies a preset to the data sender when its row is tapped. Rows are built once in
 * onViewCreated in preset order, so a row's position doubles as its preset index. The click
 * handler re-reads the preset set and uses that position to look up the values it writes.
 */
package com.valvaria.allinapp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Lists the preset filters with colour swatches. Tapping an entry copies that preset's values into
 * the data sender's five channels and the RGB master.
 */
public class FilterFragment extends Fragment {
    private PresetListviewAdapter adapter;
    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.preset_listview);
        ArrayList<list_item_for_preset> listItemforPresets = new ArrayList<>();
        // Presets come from the shared MainActivity instance; their channel values are scaled by
        // 255 below to build the swatch colours.
        filter_element_type filters = MainActivity.getInstance().getPresetFilters();
        for (int i = 0; i < filters.getCount(); ++i) {
            // The first colour is opaque RGB: each value times 255 plus 0.5 rounds to the nearest
            // int before the cast, so 0.5 gives 128.0 and then 128. The second colour packs
            // intensity into alpha and kelvin into blue, with red and green fixed at 255.
            list_item_for_preset item = new list_item_for_preset(
                    filters.getName(i),
                    Color.argb(255,
                            (int)(filters.getRed(i) * 255.0 + 0.5),
                            (int)(filters.getGreen(i) * 255.0 + 0.5),
                            (int)(filters.getBlue(i) * 255.0 + 0.5)
                    ),
                    Color.argb(
                            (int)(filters.getIntensity(i) * 255.0 + 0.5),
                            255, 255,
                            (int)(filters.getKelvin(i) * 255.0 + 0.5)
                    )
            );
            listItemforPresets.add(item);
        }

        // requireNonNull fails at once with a NullPointerException if the fragment has no context,
        // instead of handing null to the adapter.
        adapter = new PresetListviewAdapter(Objects.requireNonNull(getContext()), R.layout._list_item_for_preset, listItemforPresets);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Read again at click time, so position i matches preset i only while the preset
                // set is unchanged since the list was built.
                filter_element_type filters = MainActivity.getInstance().getPresetFilters();
                AllinApp app = (AllinApp)(FilterFragment.this.getActivity().getApplication());
                // Preset values are passed unscaled as doubles through the WithDouble setters,
                // unlike the 255-scaled swatch colours.
                app.getDataSender().setValueWithDouble(dataSender.intensity_index, filters.getIntensity(i));
                app.getDataSender().setValueWithDouble(dataSender.kelvin_index, filters.getKelvin(i));
                app.getDataSender().setValueWithDouble(dataSender.red_index, filters.getRed(i));
                app.getDataSender().setValueWithDouble(dataSender.green_index, filters.getGreen(i));
                app.getDataSender().setValueWithDouble(dataSender.blue_index, filters.getBlue(i));
                app.getDataSender().setRgbMasterWithDouble(filters.getRgbIntensity(i));
            }
        });
    }
}

/*
 * Supplies the preset list view: a row is inflated from the given layout only when no recycled
 * view is offered, then filled with the item's name and two background colours taken from its RGB
 * and BI values. Item ids are simply row positions.
 */
package com.valvaria.allinapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Binds each preset row to its name and two colour swatches: the RGB colour and the one that
 * carries intensity and kelvin.
 */
class PresetListviewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<list_item_for_preset> data;
    private int layout;

    PresetListviewAdapter(Context context, int layout, ArrayList<list_item_for_preset> data) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public list_item_for_preset getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their inflated children; the name and both swatches are rewritten
        // below, so nothing from an earlier item remains.
        if (convertView == null) {
            convertView = inflater.inflate(this.layout, parent, false);
        }

        list_item_for_preset item = data.get(position);
        ((TextView) convertView.findViewById(R.id.preset_name)).setText(item.getName());
        // getRGB and getBI are used as packed colour ints, alpha included.
        convertView.findViewById(R.id.preset_rgb).setBackgroundColor(item.getRGB());
        convertView.findViewById(R.id.preset_bi).setBackgroundColor(item.getBI());

        return convertView;
    }
}

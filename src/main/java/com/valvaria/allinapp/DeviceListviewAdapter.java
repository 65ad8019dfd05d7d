/*
 * Binds each row of the shared device store to a checkbox and an edit button in the device list.
 * Tapping a checkbox flips the row's flag and connects or disconnects through MainActivity; the
 * edit button opens a dialog whose Okay renames the row and whose Erase removes it. last_position
 * and edittext_for_dialog are set when the dialog opens and read by its buttons, so those buttons
 * act on the most recently opened dialog.
 */
package com.valvaria.allinapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

class DeviceListviewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The whole store behind every row; getItem returns this same object for any position.
     */
    private dev_store_element_type data;
    private int layout;
    /**
     * Row of the last checkbox tap or opened dialog; the Okay and Erase listeners read it, so
     * deviceButtonListener must set it first.
     */
    private int last_position;
    private EditText edittext_for_dialog;

    DeviceListviewAdapter(Context context, int layout, dev_store_element_type data) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return data.getCount();
    }

    @Override
    public dev_store_element_type getItem(int position) {
        return data;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(this.layout, parent, false);
        }

        CheckBox checkbox = convertView.findViewById(R.id.check);
        checkbox.setText(data.getNickName(position));
        // Stores the checkbox now showing this row, so DeviceFragment can update it directly.
        data.setCheckBox(position, checkbox);
        checkbox.setChecked(data.getCheck(position));
        // The position travels in the tag because this view and its listener get reused for other
        // rows.
        checkbox.setTag(position);
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles: a checked row is unchecked and disconnected, an unchecked one checked
                // and connected; the flag changes before the call.
                last_position = (int)v.getTag();
                if(data.getCheck(last_position)) {
                    data.setCheck(last_position, false);
                    MainActivity.getInstance().disconnectBLE(data.getAddr(last_position), last_position);
                } else {
                    data.setCheck(last_position, true);
                    MainActivity.getInstance().connectBLE(data.getAddr(last_position), last_position);
                }
                data.getCheckBox(last_position).setChecked(data.getCheck(last_position));
            }
        });

        ImageButton imageButton = convertView.findViewById(R.id.imageButton_device);
        imageButton.setTag(position);
        imageButton.setOnClickListener(deviceButtonListener);

        return convertView;
    }

    private View.OnClickListener deviceButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            last_position = (int)v.getTag();
            edittext_for_dialog = new EditText(v.getContext());
            edittext_for_dialog.setText(MainActivity.getInstance().getDeviceList().getName(last_position));
            // Prefilled with the row's name, not its nickname, and fully selected so typing
            // replaces it.
            edittext_for_dialog.setSelection(0, edittext_for_dialog.getText().length());

            AlertDialog.Builder dialog = new AlertDialog.Builder(v.getContext(), android.R.style.Theme_Black);
            dialog.setTitle("Save");
            dialog.setMessage("Device name");
            dialog.setView(edittext_for_dialog);
            dialog.setPositiveButton("Okay", deviceButton_okayButtonClickListener);
            dialog.setNeutralButton("Erase", deviceButton_eraseButtonClickListener);
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.show();
        }
    };

    private DialogInterface.OnClickListener deviceButton_okayButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Log.d("awkonly", "okay " + edittext_for_dialog.getText().toString());
            // An empty entry leaves the nickname unchanged.
            if (edittext_for_dialog.getText().length() > 0) {
                MainActivity.getInstance().getDeviceList().setNickName(last_position, edittext_for_dialog.getText().toString());
                notifyDataSetChanged();
            }
        }
    };

    private DialogInterface.OnClickListener deviceButton_eraseButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Log.d("awkonly", "erase " + edittext_for_dialog.getText().toString());
            // Only an unchecked row is erased; Erase on a checked row does nothing.
            if(MainActivity.getInstance().getDeviceList().getCheck(last_position) == false) {
                MainActivity.getInstance().getDeviceList().erase(last_position);
                notifyDataSetChanged();
            }
        }
    };
}

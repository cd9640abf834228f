/*
 * The device list of the settings: this device, by the name and id that sign-in sends to the
 * server (devname, macaddress), shown in the given row layout.
 */
package com.fr.android.app.widgets;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds exactly one entry, added in the constructor: this device's model and its ANDROID_ID, as
 * {name, id}.
 */
public class IFDeviceAdapter extends BaseAdapter {

    private Context context;
    /**
     * The row layout must contain TextViews with both of these ids, since getView casts whatever
     * findViewById returns.
     */
    private int itemLayoutId, nameViewId, macViewId;
    private List<String[]> devices = new ArrayList<String[]>();

    public IFDeviceAdapter(Context context, int itemLayoutId, int nameViewId, int macViewId) {
        this.context = context;
        this.itemLayoutId = itemLayoutId;
        this.nameViewId = nameViewId;
        this.macViewId = macViewId;
        devices.add(new String[]{Build.MODEL,
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)});
    }

    public int getCount() {
        return devices.size();
    }

    public Object getItem(int position) {
        return devices.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, since nothing here changes the list after construction.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and both of its texts are set again, so no stale text stays;
        // inflating with parent and false uses the parent's layout params without attaching the
        // row to it.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        ((TextView) row.findViewById(nameViewId)).setText(devices.get(position)[0]);
        ((TextView) row.findViewById(macViewId)).setText(devices.get(position)[1]);
        return row;
    }
}

package app.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row per FAQ title; a null list gives no rows.
 */
public class FaqAdapter extends BaseAdapter {
    public final List<String> titles;

    // CustomServiceMainActivity builds one in a field initializer, before its onCreate: the
    // inflater is taken from the list at getView time.
    public FaqAdapter(Context context, List<String> titles) {
        // The list is kept as given, not copied. A caller that changes it changes the rows once
        // the list view redraws or gets a new adapter.
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not handle a null list. A null list gives a count of 0, so no
        // position ever reaches here.
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows use the platform's one-line layout, so the text view is android.R.id.text1. A
            // recycled row only gets its new text.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(titles.get(position));
        return convertView;
    }
}

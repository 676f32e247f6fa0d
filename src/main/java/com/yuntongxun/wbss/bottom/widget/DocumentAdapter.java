/*
 * Lists documents one per row in a simple text item, reading from its own list, so later changes
 * to the caller's list do not show until addAllList is called again.
 */
package com.yuntongxun.wbss.bottom.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yuntongxun.wbsssdk.document.ECWBSSDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's documents in the document panel: name and page count.
 */
public class DocumentAdapter extends BaseAdapter {

    private final Context context;
    private final List<ECWBSSDocument> list = new ArrayList<>();

    public DocumentAdapter(Context context) {
        this.context = context;
    }

    /** Shows the given documents in place of those shown before. */
    public void addAllList(List<ECWBSSDocument> docs) {
        list.clear();
        // A null list leaves the panel empty.
        if (docs != null) {
            list.addAll(docs);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ECWBSSDocument getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across addAllList calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of simple_list_item_1 is a TextView, which the cast below relies on;
            // recycled views skip inflation.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // Labels read the name then the page count, such as "Plan (12)".
        ECWBSSDocument doc = list.get(position);
        ((TextView) convertView).setText(doc.getDocumentName() + " (" + doc.getPageCount() + ")");
        return convertView;
    }
}

/*
 * Restyles the block-rule dialog's list once the dialog is shown, when the list and its adapter
 * already exist. It sets a drawable divider with a 20-pixel height. It then swaps the list adapter
 * for a wrapper that forwards every call to the original adapter and only changes each row's text
 * size.
 */
package app.blocklist;

import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalbedor.doh.R;

public class DialogListStyler implements DialogInterface.OnShowListener {
    public final LogAdapter adapter;

    public DialogListStyler(LogAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AlertDialog innerDialog = (AlertDialog) dialog;
        ListView listView = innerDialog.getListView();
        listView.setDivider(adapter.context.getDrawable(R.drawable.ic_baseline_remove_24));
        listView.setDividerHeight(20);

        // Wraps the dialog's list adapter to shrink the item text
        ListAdapter innerAdapter = listView.getAdapter();
        // Forwarding the data-set observer calls keeps the ListView informed of changes in the
        // original adapter. Forwarding the view-type calls keeps row recycling unchanged.
        ListAdapter decoratedAdapter = new ListAdapter() {
            @Override
            public boolean areAllItemsEnabled() { return innerAdapter.areAllItemsEnabled(); }
            @Override
            public boolean isEnabled(int position) { return innerAdapter.isEnabled(position); }
            @Override
            public void registerDataSetObserver(DataSetObserver observer) { innerAdapter.registerDataSetObserver(observer); }
            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) { innerAdapter.unregisterDataSetObserver(observer); }

            @Override
            public int getCount() { return innerAdapter.getCount(); }

            @Override
            public Object getItem(int position) { return innerAdapter.getItem(position); }

            @Override
            public long getItemId(int position) { return innerAdapter.getItemId(position); }

            @Override
            public boolean hasStableIds() { return innerAdapter.hasStableIds(); }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast assumes each row is a TextView, as in single-choice dialog rows.
                // setTextSize with one argument uses sp units.
                View textView = innerAdapter.getView(position, convertView, parent);
                ((TextView)textView).setTextSize(14);
                return textView;
            }

            @Override
            public int getItemViewType(int position) { return innerAdapter.getItemViewType(position); }

            @Override
            public int getViewTypeCount() { return innerAdapter.getViewTypeCount(); }

            @Override
            public boolean isEmpty() { return innerAdapter.isEmpty(); }
        };

        listView.setAdapter(decoratedAdapter);
    }
}

/*
 * Supplies item views and an item count, and keeps a list of observers that notifyDataChanged
 * calls back through onChanged.
 */
package app.tutor.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Item views of a tutor WheelView; notifyDataChanged() tells the wheels that show it to redraw.
 */
public abstract class TutorBaseAdapter {
    private final List<DataSetObserver> observers = new ArrayList<>();

    public abstract int getItemsCount();

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    public void notifyDataChanged() {
        // The loop runs over a copy, so an observer may unregister itself inside onChanged. An
        // observer registered twice is called twice, and one unregister removes only one entry.
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }
}

/*
 * Supplies a wheel with its item count, per-index item views, an empty-item view and data-change
 * observers.
 */
package lanrolix.fakeyou.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
    // Count
	public int getItemsCount();
	
	// Layouts
	
	public View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * Builds the placeholder view shown where no real item exists.
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	// Datasetobserver
	
	public void registerDataSetObserver(DataSetObserver observer);
	
	public void unregisterDataSetObserver(DataSetObserver observer);
}

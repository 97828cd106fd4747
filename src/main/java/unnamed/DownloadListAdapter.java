/*
 * Backs a ListView of download tasks with its own copy of the task list, inflating download item
 * views and reusing them through a ViewHolder tag. A single-task update finds the task's index by
 * sequence number, replaces or rebinds that entry, and touches only a row that is currently on
 * screen.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.uc.browser.hi.R;
import com.uc.download.view.DownloadItemView;

import java.util.List;
import java.util.Vector;

public final class DownloadListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List items;

	public DownloadListAdapter(Context ctx) {
		context = ctx;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Linear scan that compares getSeq values. It returns the first matching index, or -1 for a
	 * null task, a null or empty list, or no match.
	 */
	private int findPosition(DownloadTask task) {
		int position = -1;
		if(task != null && items != null && !items.isEmpty()) {
			int size = items.size();
			int index = 0;
			while(true) {
				if(index >= size) {
					break;
				}

				DownloadTask item = (DownloadTask)items.get(index);
				if(item != null && task.getSeq() == item.getSeq()) {
					position = index;
					break;
				}
				++index;
			}
			return position;
		}
		return -1;
	}

	private DownloadItemView findItemView(ListView listView, DownloadTask task) {
		View item = null;
		int posisition = findPosition(task);
		if(posisition == -1) {
			return null;
		} else {
			// Maps the position to a visible child and returns null when that row is not currently
			// shown.
			item = ViewUtils.getVisibleChild(listView, posisition);
			if(item == null) {
				return null;
			} else {
				ViewHolder holder = (ViewHolder)item.getTag();
				return holder == null ? null : holder.view;
			}
		}
	}

	public final void updateTask(ListView listView, DownloadTask task) {
		if(listView != null && task != null) {
			int posisition = findPosition(task);
			// Replacing the stored entry means a later getView binds the new task even if its row
			// is off screen now.
			if(posisition >= 0 && posisition < items.size()) {
				items.set(posisition, task);
			}

			DownloadItemView item = findItemView(listView, task);
			if(item != null) {
				item.setTask(task);
			}
		}
	}

    public final void updateProgress(ListView listView, DownloadTask task, int updateType) {
        if(listView != null && task != null) {
           DownloadItemView item = findItemView(listView, task);
           if (item != null) {
           	item.bindTask(task, updateType);
           }
        }        
    }
    
	public final void setTasks(List tasks) {
		if(tasks != null) {
			// The argument must be a Vector. The clone keeps later changes to the caller's list
			// out of the adapter until setTasks is called again.
			items = (List)((Vector)tasks).clone();
		} else {
			items = null;
		}
		// Notifies the ListView so that every visible row is rebound from the new items.
		notifyDataSetChanged();
	}

	public final int getCount() {
		return items == null?0:items.size();
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0L;
	}

	/**
	 * Inflates a row and sets its background only when no recycled view is given; a recycled
	 * view's tag is expected to hold its ViewHolder.
	 */
	public final View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view == null) {
			holder = new ViewHolder((byte) 0);
			view = inflater.inflate(R.layout.download_item_view, parent, false);
			Drawable background = StringResources.getInstance().getDrawable(10259);
			view.setBackgroundDrawable(background);
			holder.view = (DownloadItemView)view;
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}

		DownloadItemView itemView = holder.view;
		DownloadTask item = (DownloadTask)items.get(position);
		itemView.setTask(item);
		return view;
	}
}

/*
 * Feeds a ListView of download tasks in an edit mode where rows can be checked. setTasks copies
 * the task Vector and resets a parallel array of check flags, one per task, which setChecked and
 * the checked-task queries use by position. updateTask and updateProgress redraw a single row in
 * place: indexOfTask finds the task's index by sequence number, and findItemView maps that index
 * to a visible row through the holder tag set in getView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.uc.browser.hi.R;
import com.uc.download.view.DownloadEditItem;

import java.util.List;
import java.util.Vector;

public final class DownloadEditAdapter extends BaseAdapter {

	public DownloadEditAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mTasks == null ? 0 : mTasks.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView brings its holder along. A fresh row is inflated, given its
		// background drawable, and tagged with a holder, so that findItemView can reach its item
		// view later.
		DownloadEditHolder holder;
		View view;
		if (convertView == null) {
			holder = new DownloadEditHolder();
			view = mInflater.inflate(R.layout.download_edit_item_view, parent,
					false);
			view.setBackgroundDrawable(StringResources.getInstance().getDrawable(10259));
			holder.item = (DownloadEditItem) view;
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (DownloadEditHolder) view.getTag();
		}

		if (mChecked != null) {
			int count = mChecked.length;
			if (0 <= position && position < count) {
				holder.item.setChecked(mChecked[position]);
			}
		}
		holder.item.setTask((DownloadTask) mTasks.get(position));
		return view;
	}

	/**
	 * Replaces the stored entry that has the same sequence number, so that later getView calls
	 * show the new task. It also redraws that row now if the row is on screen. A task that is not
	 * in the list changes nothing.
	 */
	public void updateTask(ListView listView, DownloadTask task) {
		if (listView == null || task == null) {
			return;
		}
		int index = indexOfTask(task);
		if (0 <= index && index < mTasks.size()) {
			mTasks.set(index, task);
		}
		DownloadEditItem itemView = findItemView(listView, task);
		if (itemView != null) {
			itemView.setTask(task);
		}
	}

	public void updateProgress(ListView listView, DownloadTask task,
			int progress) {
		if (listView == null || task == null) {
			return;
		}

		DownloadEditItem itemView = findItemView(listView, task);
		if (itemView != null) {
			itemView.bindTask(task, progress);
		}
	}

	/**
	 * tasks must be a Vector, because the copy is made with Vector.clone; later changes to the
	 * caller's Vector do not reach the adapter. Every call clears all check flags: for example,
	 * three tasks give a fresh array of three false values.
	 */
	public void setTasks(List tasks) {
		mChecked = null;
		if (tasks == null) {
			mTasks = null;
		} else {
			mTasks = (List) ((Vector) tasks).clone();
		}
		if (mTasks != null) {
			int count = mTasks.size();
			mChecked = new boolean[count];

		}
		this.notifyDataSetChanged();
	}

	public boolean hasChecked() {
		if (mChecked != null) {
			int count = mChecked.length;
			for (int i = 0; i < count; i++) {
				if (mChecked[i]) {
					return true;
				}
			}
		}
		return false;
	}

	public int getCheckedCount() {
		List checkedTasks = getCheckedTasks();
		if (checkedTasks == null) {
			return 0;
		}
		return checkedTasks.size();
	}

	/**
	 * Walks the flags in order, so the result keeps list order: for example, flags false, true,
	 * true give the second and third tasks. Returns null, not an empty list, when no tasks are
	 * set.
	 */
	public List getCheckedTasks() {
		if (mChecked == null) {
			return null;
		}
		Vector tasks = new Vector();
		for (int i = 0; i < mChecked.length; i++) {
			if (mChecked[i] == true) {
				Object task = mTasks.get(i);
				tasks.add(task);
			}
		}
		return tasks;
	}

	public void setChecked(int position, boolean checked) {
		if (mChecked != null) {
			int count = mChecked.length;
			if (0 <= position && position < count) {
				mChecked[position] = checked;
			}
		}
	}

	/**
	 * Matches by getSeq rather than by identity, so a new object for the same download still finds
	 * its slot. Null entries are skipped and the first match wins.
	 */
	public int indexOfTask(DownloadTask task) {
		if (task == null || mTasks == null || mTasks.isEmpty()) {
			return -1;
		}
		int count = mTasks.size();

		for (int i = 0; i < count; i++) {
			DownloadTask t = (DownloadTask) mTasks.get(i);
			if (t == null) {
				continue;
			}
			if (task.getSeq() == t.getSeq()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns null when the task is unknown or its row is scrolled off screen.
	 */
	private DownloadEditItem findItemView(ListView listView, DownloadTask task) {
		int position = indexOfTask(task);
		if (position == -1) {
			return null;
		}
		View view = ViewUtils.getVisibleChild(listView, position);
		if (view == null) {
			return null;
		}
		DownloadEditHolder holder = (DownloadEditHolder) view.getTag();
		if (holder == null) {
			return null;
		}
		return holder.item;
	}

	private Context mContext;
	private LayoutInflater mInflater;
	private List mTasks;
	private boolean[] mChecked;
}

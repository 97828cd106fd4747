/*
 * Builds the drop-down list of suggestions for the text typed in the address box. updateQuery
 * rebuilds the results each time: an empty query lists the stored search history, while any other
 * query is lower-cased and combined from fetched suggestions, matching history and preset keywords
 * through a SuggestionMatcher. getView turns each result into a row whose icon opens the row's
 * text through the listener. onPause2 cancels fetching and drops all lists, and hideToolbar reruns
 * the last query.
 */
package com.uc.browser;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.hi.R;

import java.util.ArrayList;
import java.util.Vector;

import unnamed.BrowserView2;
import unnamed.PresetManager;
import unnamed.SearchManager;
import unnamed.StringResources;
import unnamed.StringUtil;
import unnamed.SuggestionFetcher;
import unnamed.ToolbarScrollController;
import unnamed.UrlItem;

// Drop-down adapter listing suggestions for the typed text.
public final class AutoCompleteAdapter extends BaseAdapter 
		implements BrowserView2 {
	// 搜索历史
	private ArrayList history = null;

	// 预置搜索
	private ArrayList extraSuggestions= null;

    private ArrayList results = null;

	BrowserView2 listener;

	private SuggestionFetcher suggestSource = null;

    private String query = null;

	// matcher used to filter and merge the results
	private BrowserView2 filter = null;


	// Transfer all the elements into a vector of UrlItem and clear the source.
	private static Vector toSuggestions(Vector source) {
		// Returns null rather than an empty vector, so callers must check before addAll.
		if (source == null || source.isEmpty()) 
			return null;
		Vector suggestions = new Vector();
		for (int i = 0; i < source.size(); i++) {
			UrlItem item = new UrlItem();
			item.setUrlAddress((String) source.elementAt(i));
			item.setType(7);
			suggestions.add(item);
		}
		source.clear();
		return suggestions;
    }

	@Override
	public final void hideToolbar() {
		// Re-runs updateQuery with the last stored query, so the whole list is rebuilt from
		// scratch.
		updateQuery(query);
	}

	public final void setListener(BrowserView2 listener) {
		this.listener = listener;
	}

    @Override
    public final int getCount() {
        return null == results? 0 : results.size();
    }

    @Override
    public final Object getItem(int position) {
        // Position wraps by the list size: with 3 results, position 5 gives index 2.
        return null == results? null : ((UrlItem)results
				.get(position % results.size()));
    }

    @Override
    public final long getItemId(int position) {
		return 0;
	}

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        // With no results no row is built and null is returned.
        if ((null != results) && (0 != results.size())) {
        	StringResources r = StringResources.getInstance();
            final int color = StringResources.getColor(46);
            		view = (null == convertView)
            				? LayoutInflater.from(parent.getContext()).inflate(
    	                    R.layout.autocomplete_item, parent, false)
    						: convertView;

    	    TextView textView = (TextView)view.findViewById(
    	    		R.id.textView);

    	    // Unlike getItem, the position is used directly, with no wrapping.
    	    UrlItem urlItem = (UrlItem) results.get(position);
            // the text shown directly on the drop-down
    	    String text = ToolbarScrollController.isEmpty(urlItem.getUrlAddress())
    	    		? urlItem.getUrlTitle() : urlItem.getUrlAddress();
            text = StringUtil.toDisplayText(text);

            // set the text and its color
            textView.setText(text);
    		textView.setTextColor(color);

    		// set the background for the list item
    		view.setBackgroundDrawable(r.getDrawable(10273));

            // set the icon on the right
    		Drawable drawable = r.getDrawable(10227);
        	ImageView imageView = (ImageView)view.findViewById(
        			R.id.icon);
        	imageView.setImageDrawable(drawable);

        	// The listener gets the displayed text, which is the address or else the title after
        	// display conversion, not the item itself.
        	imageView.setOnClickListener(new SuggestionClickListener(
        			this, text));
        }

        return view;
    }

	@Override
	public final void onPause2() {
		if (suggestSource != null)
			suggestSource.cancel();
		if (history != null) {
			history.clear();
			history = null;
		}
		if (extraSuggestions != null) {
			extraSuggestions.clear();
			extraSuggestions = null;
		}
		if (results != null) {
			results.clear();
			results = null;
		}
		// Listeners now see an empty list; history and presets are loaded again on the next
		// updateQuery.
		notifyDataSetChanged();
	}

	public final void updateQuery(String query) {
		try {
			// An existing list is reused, but the merges below may replace it with whatever
			// mergeMatches returns.
			if (results != null)
				results.clear();
			else
				results = new ArrayList();

			if (filter == null)
				filter = new SuggestionMatcher();
			// An empty query lists only the search history and cancels and resets any pending
			// fetch.
			if (StringUtil.isEmpty(query)) {
				this.query = query;
				if (suggestSource != null) {
					suggestSource.cancel();
					suggestSource.reset();
				}
				
				if (history == null) {
					history = SearchManager.getInstance().getSearchHistory();
				}
				if (history != null) {
					results.addAll(history);
				}
			} else {
				// Lower-casing keeps the query in step with SuggestionMatcher, which compares it
				// against lower-cased addresses and titles.
				query = query.toLowerCase();
				this.query = query;
				if (suggestSource == null)
					suggestSource = new SuggestionFetcher(this);
				
				// Fetched strings come first; history and then preset keywords are merged in
				// through the filter.
				Vector remoteHistory = toSuggestions(suggestSource.fetch(query));
				if (remoteHistory != null)
					results.addAll(remoteHistory);

				if (history == null) {
					history = SearchManager.getInstance().getSearchHistory();
				}
				results = StreamUtils.mergeMatches(query, history, results,
						filter);
				if (extraSuggestions == null)
					extraSuggestions = PresetManager.getInstance().getKeywords();
				results = StreamUtils.mergeMatches(query, extraSuggestions, results,
						filter);
			}
		} catch (Exception e) {
		} finally {
			// Runs even after a swallowed exception, so the view always shows whatever results
			// holds.
			notifyDataSetChanged();
		}
	}


}

/*
 * Builds the rows of an address-bar suggestion list. updateQuery rebuilds the shown list: for a
 * non-empty query it lowercases it and adds guessed prefixes and domain endings. It then passes
 * the list through StreamUtils.mergeMatches with a DefaultSuggestionMatcher against four source
 * lists, and ends with a search row. For an empty query it shows the input history only. The four
 * sources are loaded on first need and kept until clearData drops them, so clearData is what makes
 * the next updateQuery reload them. getView draws each row and attaches an icon click that opens
 * the row's address through listener.
 */
package com.uc.browser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.hi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import unnamed.BrowserSessionManager;
import unnamed.PresetManager;
import unnamed.RequestBuilder;
import unnamed.StringResources;
import unnamed.StringUtil;
import unnamed.UrlItem;
import unnamed.UrlParser;
import unnamed.UserHistoryManager;

public final class AutocompleteAdapter extends BaseAdapter {
    /**
     * The source lists are loaded only while null, so a loader that returns null is simply retried
     * on the next updateQuery.
     */
    private ArrayList historyItems = null;
    private ArrayList cachedItems = null;
    private ArrayList favoriteItems = null;
    private ArrayList topSites = null;
    /**
     * Null before the first updateQuery and after clearData; getCount then reports zero rows.
     */
    private ArrayList items = null;
    /**
     * The search row built by the latest non-empty updateQuery; getView compares rows to it by
     * identity to hide its icon.
     */
    private UrlItem selectedItem;
    /**
     * Read by SuggestionClickListener2 only when a click happens, so setting it after the rows are
     * drawn still takes effect.
     */
    unnamed.BrowserView2 listener;
    private String query = null;
    private unnamed.BrowserView2 matcher = null;

    /**
     * Callers must keep the returned vector, because a new one-slot vector is created when v is
     * null; every item made here has type 8.
     */
    private static Vector addSuggestion(Vector v, String str) {
        Vector vector = v == null ? new Vector(1) : v;
        UrlItem item = new UrlItem();
        item.setUrlAddress(str);
        item.setType(8);
        vector.add(item);
        return vector;
    }
    
    /**
     * String resource 119 is the template when RequestBuilder.urlSearchEngine is null; "%s" in it
     * is replaced by the query encoded as UTF-8.
     */
    public static String buildSearchUrl(String query) {
		String s = RequestBuilder.urlSearchEngine;
		if (s == null) {
			s = StringResources.getInstance().getString(119);
		}
    	return StringUtil.replace(s, "%s", UrlParser.encode(query, null, "UTF-8"));
    }
    
    private static Vector buildSuggestions(final String query) {
        Vector vector = null;
        if (!StringUtil.isEmpty(query)) {
            int length = query.length();
            Iterator it = new ArrayList(Arrays.asList(new String[]{"www.", "wap.", "http://", "https://", "bbs."})).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String str = (String) it.next();
                if (str.startsWith(query) && length < str.length()) {
                    vector = addSuggestion(null, str);
                    break;
                }
            }
            boolean z = "www.".startsWith(query) || "wap.".startsWith(query);
            if (!z) {
                int lastIndexOf = query.lastIndexOf(".");
                // Keeps the text up to and including the last dot, or appends a dot when there is
                // none: "news.abc" becomes "news.", and "abc" becomes "abc.".
                String substring = lastIndexOf < 0 ? query + "." : query.substring(0, lastIndexOf + 1);
                boolean endsWith = query.endsWith(".com");
                if (!endsWith) {
                    endsWith = query.endsWith(".com.");
                }
                if (!endsWith) {
                    vector = addSuggestion(vector, substring + "com");
                }
                // The net, org and resource endings are added only once the user has typed a
                // trailing dot.
                if (query.endsWith(".")) {
                    boolean endsWith2 = substring.endsWith(".com.");
                    if (!endsWith2) {
                        vector = addSuggestion(vector, substring + "net");
                        vector = addSuggestion(vector, substring + "org");
                        Vector buildDomainSuggestions = buildDomainSuggestions(substring);
                        // With no resource endings, the com, net and org guesses are returned as
                        // they are.
                        if (buildDomainSuggestions == null) {
                            return vector;
                        }
                        vector.addAll(buildDomainSuggestions);
                    }
                }
            }
        }
        return vector;
    }

    /**
     * Appends query plus each ";"-separated piece of string resource 288 as a type-8 item; returns
     * null for a null query.
     */
    private static Vector buildDomainSuggestions(String query) {
    	Vector v = null;
    	if (query != null) {
    		String s = StringResources.getInstance().getString(288);
    		String[] split = s.split(";");
    		if (split != null) {
        		if (split.length > 0) {
        			v = new Vector();
        			for (int i = 0; i < split.length; i++) {
        				v = addSuggestion(v, query + split[i]);
        			}
        		}
    		}
    	}
    	return v;
    }
    
    /**
     * Clears and drops all five lists, then notifies, so the view shows no rows until the next
     * updateQuery reloads everything.
     */
    public final void clearData() {
		if (this.historyItems != null) {
			this.historyItems.clear();
			this.historyItems = null;
		}
		if (this.cachedItems != null) {
			this.cachedItems.clear();
			this.cachedItems = null;
		}
		if (this.favoriteItems != null) {
			this.favoriteItems.clear();
			this.favoriteItems = null;
		}
		if (this.topSites != null) {
			this.topSites.clear();
			this.topSites = null;
		}
		if (this.items != null) {
			this.items.clear();
			this.items = null;
		}
		notifyDataSetChanged();
	}
    
    public final void setListener(unnamed.BrowserView2 listener) {
        this.listener = listener;
    }
    
    /**
     * items is emptied in place rather than replaced, though the merges below assign it whatever
     * list mergeMatches returns.
     */
    public final void updateQuery(String query) {
    	try {
            if (this.items == null) {
            	this.items = new ArrayList();
            } else {
            	this.items.clear();
            }
    		
            if (this.matcher == null) {
            	this.matcher = new DefaultSuggestionMatcher();
            }
            
            Vector vector;
            if (!StringUtil.isEmpty(query)) {
                // The stored query is lowercased because DefaultSuggestionMatcher compares it
                // against lowercased addresses and titles.
                this.query = query.toLowerCase();
                vector = buildSuggestions(this.query);
                if (vector != null) {
                    this.items.addAll(vector);
                }
                
                if (this.historyItems == null) {
                	this.historyItems = UserHistoryManager.getInstance().getInputUrlsAsHistory();
                }
                
				// Each merge result replaces items and feeds the next call, in this fixed order:
				// input history, preset URLs, session entries, browsing history.
				this.items = StreamUtils.mergeMatches(this.query, this.historyItems, this.items, this.matcher);
				if (this.cachedItems == null) {
					this.cachedItems = PresetManager.getInstance().getUrls();
				}
				this.items = StreamUtils.mergeMatches(this.query, this.cachedItems, this.items, this.matcher);
                if (this.favoriteItems == null) {
                	this.favoriteItems = BrowserSessionManager.getInstance().listAllEntries();
                }
                this.items = StreamUtils.mergeMatches(this.query, this.favoriteItems, this.items, this.matcher);
				if (this.topSites == null) {
					this.topSites = UserHistoryManager.getInstance().getBrowsingHistory();
				}
				this.items = StreamUtils.mergeMatches(this.query, this.topSites, this.items, this.matcher);
                
				StringResources rm = StringResources.getInstance();
				String s = rm.getString(465);
                UrlItem item = new UrlItem();
        		item.setType(101);
        		// The title is resource 465 followed by the quoted query; the address is the bare
        		// query, so a click on this row uses exactly what was typed.
        		item.setUrlTitle(s + "\"" + this.query + "\"");
        		item.setUrlAddress(this.query);
        		this.selectedItem = item;
                this.items.add(item);
            } else {
				// An empty or null query is stored unchanged, and the whole input history is shown
				// unfiltered.
				this.query = query;
				if (this.historyItems == null) {
					this.historyItems = UserHistoryManager.getInstance().getInputUrlsAsHistory();
				}
            	if (this.historyItems != null) {
            		this.items.addAll(this.historyItems);
            	}
            }
        } catch (Exception ignored) {
    	} finally {
    		notifyDataSetChanged();
    	}
    }
    
    @Override
    public final int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Positions wrap around the list size: with 3 rows, position 4 returns row 1.
        return this.items != null ? (UrlItem) this.items.get(position % this.items.size()) : null;
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(int i, View convertView, ViewGroup parent) {
    	View view = convertView;
    	if(null == this.items) {
    		return null;
    	}
    	
    	if (this.items.size() != 0) {

    		StringResources rm = StringResources.getInstance();
    		int titleColor = rm.getColor(46);
    		int addressColor = rm.getColor(47);

            if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.autocomplete_urlitem, parent, false);
            }
            
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            
            UrlItem item = (UrlItem)this.items.get(i);
            
			// The shortened address is both the subtitle and the title fallback when the item has
			// no title.
			String address = StringUtil.shortenUrl(item.getUrlAddress());
            String titleText = StringUtil.isEmpty(item.getUrlTitle()) ? address : item.getUrlTitle();
            title.setText(titleText);
            title.setTextColor(titleColor);
            subtitle.setText(address);
            subtitle.setTextColor(addressColor);

            view.setBackgroundDrawable(rm
					.getDrawable(10273));
            
            int paddingTop = rm.getDimensionPixelSize(R.dimen.add_sch_urlitem_paddingtop);
            int paddingBottom = paddingTop;
            view.setPadding(0, paddingTop, 0, paddingBottom);
            
			// The search row's icon is INVISIBLE, so it keeps its space. Every other row's icon
			// opens the shortened address, not the full one.
			boolean isSelected = item != null && item == this.selectedItem;
			if (!isSelected) {
				icon.setVisibility(View.VISIBLE);
				icon.setImageDrawable(rm
						.getDrawable(10227));
				icon
						.setOnClickListener(new SuggestionClickListener2(this,
								titleText, address));
            } else {
                icon.setVisibility(View.INVISIBLE);
            }
    	} else {
    		view = null;
    	}
        return view;
    }

}

/*
 * Row tag that lets the adapter get back from a row view to its DownloadEditItem.
 */
package unnamed;

import com.uc.download.view.DownloadEditItem;

final class DownloadEditHolder {
	DownloadEditItem item;
}

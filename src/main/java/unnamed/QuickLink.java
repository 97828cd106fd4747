package unnamed;

/**
 * A link the user adds to the start page's quick links: title, address and link type, handed to
 * the quick-link store as one text record.
 */
public final class QuickLink {
	private String title;
	private String url;
	private int type;

	public QuickLink() {
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getUrl() {
		return this.url;
	}

	public final int getType() {
		return this.type;
	}

	/**
	 * Trims the title; an empty title takes the address, so the link always shows some text.
	 */
	public final void normalize() {
		if (this.title != null) {
			this.title = this.title.trim();
		}
		if (this.title == null || this.title.length() == 0) {
			this.title = this.url != null ? this.url : "";
		}
	}

	/**
	 * "title\nurl\ntype", with an empty line for a missing address.
	 */
	public final String toData() {
		return this.title + "\n" + (this.url != null ? this.url : "") + "\n" + this.type;
	}
}

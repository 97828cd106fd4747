/*
 * Reads site-link markup from a stream and passes each "ucf" tag whose type attribute is
 * "show_sites" to the NaviManager given at construction, through addLink. parse creates the parser
 * on first use and walks its events until event 1 sets finished. It releases the parser in its
 * finally block, and errors from the stream are swallowed.
 */
package unnamed;

import java.io.InputStream;

/**
 * 解析网站配置信息
 */
public final class SiteConfigParser {
	
	// 解析器
	private MarkupParser xmlParser = null;
	
	/**
	 * Set when event 1 is seen; the loop checks it after handling each event.
	 */
	private boolean finished;
	private NaviManager naviManager;
	
	public SiteConfigParser(NaviManager naviManager2) {
		naviManager = naviManager2; 
	}

	/**
	 * 释放XML解析器
	 */
	private void releaseParser() {
		xmlParser.close();
		xmlParser = null;
	}
	
	/**
	 * 解析数据流
	 */
	public final void parse(InputStream is) {
		try {
			if (xmlParser == null) {
				xmlParser = new MarkupParser();
				xmlParser.setInput(is, "UTF-8");
				xmlParser.setFeatures(0);
				xmlParser.next();
			}

			String title = null;
			String imgUrl = null;
			String url = null;
			String type = null;
			String group = null;
			int siteType = 0;
			
			while (true) {
				try {
					int status = xmlParser.getEventType();
					switch (status) {
						case 1:
						{
							finished = true;
							break;
						}

						case 2: 
						{
							String tagName = xmlParser.getName().toLowerCase();

							// Only the tag name is lowercased, so attribute names must match
							// exactly. All values are reset for each tag, so a tag never inherits
							// fields from the one before.
							if ("ucf".equals(tagName)) {
								int attrCount = xmlParser.getAttributeCount();
								title = null;
								imgUrl = null;
								url = null;
								type = null;
								group = null;
								siteType = 0;
								for (int i=0; i<attrCount; i++) {
									
									String attrName = xmlParser.getAttributeName(i);
									String attrValue = xmlParser.getAttributeValue(i);
									if ("type".equals(attrName)) {
										type = attrValue;
									} else if ("value".equals(attrName)) {
										title = attrValue;
									} else if ("img_front".equals(attrName)) {
										imgUrl = attrValue;
									} else if ("url".equals(attrName)) {
										url = attrValue;
									} else if ("foldername".equals(attrName)) {
										group = attrValue;
									}else if ("isdeletable".equals(attrName)) {
										// A non-numeric flag makes parseInt throw; the inner catch
										// then advances to the next event, so that tag's link is
										// never added.
										int deletable = Integer.parseInt(attrValue);
										if (deletable == 1) {
											// 可以被删除
											siteType |= 1;
										}
									} else if ("index".equals(attrName)) {
										int index = Integer.parseInt(attrValue);
										if (index == 1) {
											// 可以从首页打开
											siteType |= 2;
										}
									}else if ("ismovable".equals(attrName)) {
										int move = Integer.parseInt(attrValue);
										if (move == 1) {
											// 可以移动
											siteType |= 4;
										}
									} 
								}
								
								// siteType collects the flags: isdeletable=1 gives 1, index=1
								// gives 2 and ismovable=1 gives 4, so a deletable, movable site
								// passes 5. Because addLink runs after the loop, attribute order
								// within the tag does not matter.
								if ("show_sites".equals(type)) {
									naviManager.addLink(group, title, url, imgUrl, siteType);
								}
								
							}
							xmlParser.next();
						}
						break;
						
						case 3:
						{
							xmlParser.next();
						}
						break;
						
						case 998:
						{
							xmlParser.next();
						}
						break;

						default:
						{
							xmlParser.next();
							break;
						}
					}
					
				} catch (Exception ex) {
					// TODO 发生解析错误是否按照成功处理？
					xmlParser.next();
				}

				// if reached the end of stream or end of parsing data, break out
				if (finished) {
					break;
				}
			}
	    } catch (Throwable t) {
	    	
	    } finally {
	    	releaseParser();
	    }
		
	}
	
}

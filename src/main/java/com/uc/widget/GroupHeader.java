/*
 * Group header row holding an expanded flag and the child widgets the container inserts below it;
 * sizing it gives every child the same width and height.
 */
package com.uc.widget;

import java.util.Enumeration;
import java.util.Vector;

public class GroupHeader extends TouchWidget {
	public boolean expanded;
	private Vector children;
	
    public GroupHeader()
    {
    	this(new Vector());
    }
    
    private GroupHeader(Vector children)
    {
    	this.expanded = false;
    	this.children = children;
    }
    
    public final Vector getChildren()
    {
    	return this.children;
    }
	
	@Override
	public final void setSize2(int width, int height)
	{
		super.setSize2(width, height);
		
		Enumeration enm = this.children.elements();
		while(enm.hasMoreElements())
		{
			TouchWidget widget = (TouchWidget)enm.nextElement();
			widget.setSize2(width, height);
		}
	}

	public final void setChildren(Vector vec) {

		this.children = vec;
	}
	
}

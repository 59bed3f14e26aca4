/*
 * Holds one expandable-list header text and its child row texts; the final list is filled after
 * construction.
 */
package com.wordpress.fenlebex.dhokla;

import java.util.ArrayList;
import java.util.List;

public class Group {

	public String string;
	public final List<String> children = new ArrayList<String>();

	public Group(String string)
    {
		this.string = string;
	}

}

/*
 * A list of ListItem entries with lookups by id or by name and detail, a helper that makes a name
 * unique by adding a counter, and the rule that ids of 1000 or more are user entries.
 */
package com.soltarix.android.ezvoice;

import java.util.ArrayList;
import java.util.Iterator;

public final class SessionList extends ArrayList<ListItem> {

	
	public static boolean isUserIndex(float index) {
		return index >= 1000.0f;
	}
	
	public final int indexOfId(int idVal) {
		Iterator<ListItem> iter = this.iterator();

		ListItem session = null;
		while(iter.hasNext()) {
			session = iter.next();
			if(session.id == idVal)
				return this.indexOf(session);
		}
		return -1;
	}
	
	/**
	 * Matches against either the name or the detail, so a recording path can also match.
	 */
	public final int indexOfName(String nameVal) {
		Iterator<ListItem> iter = this.iterator();
		ListItem session = null;
		while(iter.hasNext()) {
			session = iter.next();
			if(session.name != null && session.name.equals(nameVal)) {
				return this.indexOf(session);
			} else if(session.detail != null && session.detail.equals(nameVal)) {
				return this.indexOf(session);
			}
		}
		return -1;
	}
	
	public final ListItem findById(int idVal) {
        Iterator<ListItem> iter = this.iterator();
        ListItem session = null;
        while(iter.hasNext()) {
            session = iter.next();
            if(session.id == idVal)
                return session;
        }
        return null;
    }
	
	
	/**
	 * Appends " 1", " 2" and so on until neither a name nor a detail matches. With "Take" and
	 * "Take 1" present, "Take" becomes "Take 2".
	 */
	public final String uniqueName(String fileName) {
		int counter = 1;
		
		String uniqueName = fileName;
		while(this.indexOfName(uniqueName) != -1) {
			uniqueName = fileName + " " + counter++;
		}
		
		return uniqueName;
	}
	
	/**
	 * Ids below 1000 become -1, e.g. 999 gives -1 and 1002 stays 1002.
	 */
	public final int toValidIndex(int index) {
		return !SessionList.isUserIndex(index) ? -1 : index;
	}
}

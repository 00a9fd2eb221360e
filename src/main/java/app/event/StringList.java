/*
 * Holds strings and copies them, in list order, into a new JSONArray.
 */
package app.event;

import java.util.ArrayList;

import org.json.JSONArray;

class StringList extends ArrayList<String> {
	public JSONArray toJsonArray(){
		JSONArray array = new JSONArray();
		for(String item : this){
			array.put(item);
		}
		return array;
	}
}

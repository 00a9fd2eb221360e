/*
 * A HashMap from names to values of any type, nulls included.
 */
package app.event;

import java.util.HashMap;

class CustomData extends HashMap<String, Object> {
}

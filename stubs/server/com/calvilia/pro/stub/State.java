package com.calvilia.pro.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's data, in memory (what the shop's database holds): named tables of rows,
 * seeded from seed.json, whose top-level keys are the table names ("users", "goods", "cart", ...)
 * and whose values are arrays of rows. Routes run one at a time while holding this object's lock.
 */
public final class State {

	private final Map<String, List<JSONObject>> tables = new HashMap<>();

	State(JSONObject seed) throws JSONException {
		reset(seed);
	}

	/** Back to the seed's rows, dropping every change. */
	synchronized void reset(JSONObject seed) throws JSONException {
		tables.clear();
		for (String name : seed.keySet()) {
			JSONArray rows = seed.getJSONArray(name);
			for (int i = 0; i < rows.length(); i++)
				rows(name).add(rows.getJSONObject(i));
		}
	}

	/** The table's rows themselves (created empty when missing); routes may change them. */
	public synchronized List<JSONObject> rows(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	/** The rows whose field, as text, equals value; e.g. find("cart", "uid", "1"). */
	public synchronized List<JSONObject> find(String table, String field, String value) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject row : rows(table))
			if (row.has(field) && row.optString(field).equals(value))
				found.add(row);
		return found;
	}

	/** The first row whose field, as text, equals value, or null. */
	public synchronized JSONObject first(String table, String field, String value) {
		List<JSONObject> found = find(table, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Adds a row, giving it the next number in idField (max + 1, as text) when it has none. */
	public synchronized JSONObject add(String table, String idField, JSONObject row) throws JSONException {
		if (!row.has(idField)) {
			long max = 0;
			for (JSONObject r : rows(table))
				max = Math.max(max, r.optLong(idField));
			row.put(idField, String.valueOf(max + 1));
		}
		rows(table).add(row);
		return row;
	}
}

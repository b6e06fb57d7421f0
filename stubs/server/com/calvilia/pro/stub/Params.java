package com.calvilia.pro.stub;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A request's parameters as the stand-in server ({@link StandInServer}) hands them to a route: the
 * text ones (query string besides m/c/a, form fields, multipart text parts; sorted a-z as the app
 * signs them) and the multipart file parts.
 */
public final class Params {

	/** A file part as sent: its file name, its Content-Type (or null) and its bytes. */
	public record Part(String fileName, String contentType, byte[] bytes) {
	}

	final Map<String, String> text = new TreeMap<>();
	final Map<String, Part> files = new HashMap<>();

	/** The text parameter, or null when the request does not carry it. */
	public String get(String name) {
		return text.get(name);
	}

	public Part file(String name) {
		return files.get(name);
	}

	@Override
	public String toString() {
		return text + " files=" + files.keySet();
	}
}

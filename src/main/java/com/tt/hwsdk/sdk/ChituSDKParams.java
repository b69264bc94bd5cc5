/*
 * String-keyed configuration store. Values are kept as text in a HashMap and parsed into the
 * requested type on every read, so a malformed value fails only when a typed getter reads it.
 */
package com.tt.hwsdk.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * sdk参数设置
 * 
 */
public class ChituSDKParams {

	/**
	 * Keys are unique, and put overwrites an existing value. HashMap accepts a null key or a null
	 * value.
	 */
	private Map<String, String> configs = new HashMap<String, String>();

	public ChituSDKParams() {

	}

	/**
	 * Copies every entry; a null map leaves the store empty.
	 */
	public ChituSDKParams(Map<String, String> params) {
		this();
		if (params != null) {
			for (String key : params.keySet()) {
				put(key, params.get(key));
			}
		}
	}

	public boolean contains(String key) {
		return configs.containsKey(key);
	}

	public void put(String k, String v) {
		configs.put(k, v);
	}

	public String getString(String key) {
		// A key stored with a null value also gives null here.
		if (configs.containsKey(key))
			return configs.get(key);
		return null;
	}

	/**
	 * A missing key gives -1, not 0; text such as "12a" throws NumberFormatException.
	 */
	public int getInt(String key) {
		String ret = getString(key);
		if (ret == null)
			return -1;
		return Integer.parseInt(ret);
	}

	/**
	 * As with getFloat, getDouble, getLong, getShort and getByte: a missing key gives null, and
	 * bad text throws NumberFormatException. getByte also throws for values outside -128 to 127.
	 */
	public Float getFloat(String key) {
		String ret = getString(key);
		return ret == null ? null : Float.parseFloat(ret);
	}

	public Double getDouble(String key) {
		String ret = getString(key);
		return ret == null ? null : Double.parseDouble(ret);
	}

	public Long getLong(String key) {
		String ret = getString(key);
		return ret == null ? null : Long.parseLong(ret);
	}

	public Boolean getBoolean(String key) {
		String ret = getString(key);
		// A missing key gives false. Only "true", in any letter case, gives true, so "1" gives
		// false.
		return ret == null ? false : Boolean.parseBoolean(ret);
	}

	public Short getShort(String key) {
		String ret = getString(key);
		return ret == null ? null : Short.parseShort(ret);
	}

	public Byte getByte(String key) {
		String ret = getString(key);
		return ret == null ? null : Byte.parseByte(ret);
	}

	@Override
	public String toString() {
		// Writes one key=value line per entry, in HashMap iteration order rather than insertion
		// order.
		StringBuilder sb = new StringBuilder();
		for (String k : configs.keySet()) {
			sb.append(k);
			sb.append("=");
			sb.append(configs.get(k));
			sb.append("\n");
		}
		return sb.toString();
	}

}

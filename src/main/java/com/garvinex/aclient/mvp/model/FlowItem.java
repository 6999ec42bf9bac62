/*
 * Serializable item holding four long values and two lists of KV entries; each KV pairs a string
 * key with a long views count.
 */
package com.garvinex.aclient.mvp.model;

import java.util.List;

/**
 * 流子item.
 * 
 */
public class FlowItem extends BaseOldItem {
	public long y;
	public long m;
	public long d;
	public long t;
	public List<KV> k;
	public List<KV> s;

	public static class KV {
		public String key;
		public long views;
	}
}

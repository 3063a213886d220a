/*
 * Holds one named node of the parsed tree: parallel properties and values lists, where index i of
 * each belongs together, plus ordered child keys.
 */
package com.soldedor.IxxFile;

import java.util.ArrayList;

public class Key{
	public String name;
	public ArrayList<String> properties;
	public ArrayList<String> values;
	public ArrayList<Key> subKeys;

	public Key(String aname){
		this.name = aname;
		this.properties = new ArrayList<String>();
		this.values = new ArrayList<String>();
		this.subKeys = new ArrayList<Key>();
	}

	public String get(String prop){
		for (int i = 0; i < properties.size(); i++){
			if (properties.get(i).equals(prop)){
				return values.get(i);
			}
		}
		return "";
	}

	/**
	 * Updates every entry with that name but never adds one, so properties appear only through the
	 * parser's '=' step.
	 */
	public void set(String prop, String value){
		for (int i = 0; i < properties.size(); i++){
			if (properties.get(i).equals(prop)){
				values.set(i, value);
			}
		}
	}

	public Key getKey(String key){
		for (int i = 0; i < subKeys.size(); i++){
			if (subKeys.get(i).name.equals(key)) {
				return subKeys.get(i);
			}
		}
		return null;
	}

	public void addKey(Key subKey){
		subKeys.add(subKey);
	}

	/**
	 * Matches by name, not by identity.
	 */
	public boolean hasSubKey(Key otherKey) {
		for (int i = 0; i < subKeys.size(); i++) {
			if (subKeys.get(i).name.equals(otherKey.name))
				return true;
		}
		return false;
	}
}

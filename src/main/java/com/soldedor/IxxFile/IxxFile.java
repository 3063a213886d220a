/*
 * Loads a brace-nested text configuration into a tree of Key objects and answers dotted-path
 * lookups on it. A read overload records the source (path, File or stream), then the protected
 * read() drains it as UTF-8 into fileBuffer and parses it character by character into root keys.
 * getKey walks the tree from a root key, while get and set split off the last path segment as a
 * property name. A parse is accepted only when ixxFile.version is "4".
 */
package com.soldedor.IxxFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class IxxFile{
	public String fileName;
	public String fileBuffer;
	public ArrayList<Key> keys; /* The root keys */

	public File file;
	/**
	 * When non-null, read() parses this stream instead of opening file, and closes it after
	 * reading.
	 */
	public InputStream fis;

	public IxxFile(String sfile){
		keys = new ArrayList<Key>();
		read(sfile);
	}

	public IxxFile(File afile){
		keys = new ArrayList<Key>();
		read(afile);
	}

	public IxxFile(FileInputStream afis){
		keys = new ArrayList<Key>();
		read(afis);
	}

	public IxxFile(InputStream afis){
		keys = new ArrayList<Key>();
		read(afis);
	}

	public IxxFile(){
		fileName = "";
		keys = new ArrayList<Key>();
	}

	/**
	 * Walks one segment per level: "a.b.c" takes root a, then its child b, then b's child c. It
	 * returns null as soon as any segment has no matching key.
	 */
	public Key getKey(String key){
		String[] path = key.split("\\.");

		Key actKey = getRootKey(path[0]);
		int i = 0;
		while(actKey != null) {
			i++;
			if (i == path.length)
				return actKey;
			actKey = actKey.getKey(path[i]);
		}

		return null;
	}

	public Key getRootKey(String key){
		for (int i = 0; i < keys.size(); i++){
			if (keys.get(i).name.equals(key)){
				return keys.get(i);
			}
		}
		
		return null;
	}
	
	/**
	 * Needs at least two segments, so "ixxFile.version" targets property version of key ixxFile. A
	 * missing key or fewer segments does nothing, and Key.set only replaces values of properties
	 * already present.
	 */
	public void set(String key, String value) {
		String skey = "";
		String[] path = key.split("\\.");
		if (path.length < 2) {
			return;
		}
		for (int i = 0; i < path.length - 1; i++) {
			skey += path[i] + ".";
		}
		String prop = path[path.length-1];

		Key aKey = getKey(skey.substring(0, skey.length() - 1));
		if (aKey == null) {
			return;
		}
		aKey.set(prop, value);
	}

	public String get(String key){		
		String skey = "";
		String[] path = key.split("\\.");
		if (path.length < 2) {
			return "";
		}
		for (int i = 0; i < path.length - 1; i++) {
			skey += path[i] + ".";
		}
		String prop = path[path.length-1];

		Key aKey = getKey(skey.substring(0, skey.length() - 1));
		if (aKey == null) {
			return "";
		}
		return aKey.get(prop);
	}

	public boolean read(String file){
		fileName = file;
		this.file = null;
		fis = null;
		return read();
	}

	public boolean read(File afile){
		fileName = afile.getName();
		file = afile;
		fis = null;
		return read();
	}

	public boolean read(InputStream afis){
		fileName = "";
		file = null;
		fis = afis;
		return read();
	}
	protected boolean read(){
		int c;

		// Cleared first so that a missing file leaves an empty tree, while a parse failure below
		// sets keys to null instead.
		keys = new ArrayList<Key>();

		if (file == null) {
			file = new File(fileName);
		}

		try {	
			if (fis == null) {
				fis = new FileInputStream(file);
			}
		} catch (FileNotFoundException e1) {
			return false;
		}
		
		try{
			StringBuffer buffer = new StringBuffer("");
			 InputStreamReader reader = new InputStreamReader(fis, StandardCharsets.UTF_8);
			 while ((c = reader.read()) != -1) {
				 buffer.append((char)c);
			 }
			 fileBuffer = buffer.toString();
			 fis.close();
		 }catch(IOException e){
			 return false;
		 }

		 String buffer = "";
		 Key actKey = null;
		 ArrayList<Key> allKeys = new ArrayList<Key>();
		 boolean ignore = false;
		 for (int i = 0; i < fileBuffer.length(); i++){
			 while(i < fileBuffer.length() && Character.isWhitespace(fileBuffer.charAt(i)) && !ignore) i++;
			 if (i >= fileBuffer.length()) break;

			 /* Inside quotes, whitespace and special characters are kept literally */
			 if (ignore){
				 if (fileBuffer.charAt(i) == '\"')
					 ignore = false;
				 else
					 buffer+=fileBuffer.charAt(i);
				 continue;
			 }

			 if (fileBuffer.charAt(i) == '\"'){
				 ignore =true;
				 continue;
			 }

			 if (fileBuffer.charAt(i) == '#'){
				 while(i < fileBuffer.length() && fileBuffer.charAt(i) != '\n')i++;
				 continue;
			 }

			 // Text collected since the last delimiter becomes the key name. With no open key it
			 // starts a new root; otherwise it becomes a child of the open key and is then the
			 // current key.
			 if (fileBuffer.charAt(i) == '{'){
				 if (actKey == null){
					 actKey = new Key(buffer);
					 keys.add(actKey);
					 allKeys.add(actKey);
				 }else{
					 Key newKey = new Key(buffer);
					 allKeys.add(newKey);
					 actKey.addKey(newKey);
					 actKey = newKey;
				 }
				 buffer = "";
				 continue;
			 }
			 // A property outside any braces aborts the whole parse.
			 if (actKey == null && (fileBuffer.charAt(i) == '=' || fileBuffer.charAt(i) == ';')){
				 keys = null;
				 return false;
			 }
			 // Registers the property with an empty value and keeps '=' in buffer, so the
			 // following ';' can split the name from the value.
			 if (fileBuffer.charAt(i) == '='){
				 actKey.properties.add(buffer);
				 actKey.values.add("");
				 buffer += fileBuffer.charAt(i);
			 }else if(fileBuffer.charAt(i) == ';'){
				 // Only the first '=' splits, so "a=b=c;" stores "b=c" under a.
				 String[] propVal = buffer.split("=", 2);
				 String value = "";
				 for (int j = 1; j < propVal.length; j++) value += propVal[j];
				 actKey.set(propVal[0], value);

				 buffer = "";
			 }else if(fileBuffer.charAt(i) == '}') {
				 // Moves back to the parent by searching every key created so far for the one
				 // holding actKey. A root has no parent, so the cursor drops to null.
				 Key oldKey = actKey;
				 for (int j = 0; j < allKeys.size();j++)
					 if (allKeys.get(j).subKeys.contains(actKey)){
						 actKey =  allKeys.get(j);
						 break;
					 }
				 if (oldKey == actKey) actKey =null;
			 }else
				 buffer += fileBuffer.charAt(i);
		 }
					 
		/* Если версия формата не 4 */
		if (!get("ixxFile.version").equals("4")){
			keys = null;
			return false;
		}else
			return true;
	}


}

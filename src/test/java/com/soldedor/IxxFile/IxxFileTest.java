/*
 * JUnit 4 tests for IxxFile and Key that feed ixx text through temporary files or in-memory UTF-8
 * streams, then check lookups by dotted path. Every input starts with the V4 header. The
 * TemporaryFolder rule gives each test fresh files. The write and stream helpers turn a string
 * into either source.
 */
package com.soldedor.IxxFile;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IxxFileTest{
	/**
	 * Header that every parsed input starts with; the version test shows that read returns false
	 * and keys is null for version 3.
	 */
	static final String V4 = "ixxFile { version = 4; }\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes the text as UTF-8 to a new file in the rule's temporary folder, which JUnit deletes
	 * after each test.
	 */
	File write(String text) throws IOException{
		File f = folder.newFile();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	InputStream stream(String text){
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void readsByPath() throws IOException{
		String path = write(V4 + "a { p = 1; }").getPath();
		assertEquals("1", new IxxFile(path).get("a.p"));
		assertTrue(new IxxFile().read(path));
	}

	@Test
	public void readsFile() throws IOException{
		File f = write(V4 + "a { p = 1; }");
		assertEquals("1", new IxxFile(f).get("a.p"));
		assertTrue(new IxxFile().read(f));
	}

	@Test
	public void readsStreamsAndClosesThem() throws IOException{
		// An array, so the anonymous subclass can set the flag from inside its close override.
		final boolean[] closed = {false};
		InputStream in = new ByteArrayInputStream((V4 + "a { p = 1; }").getBytes(StandardCharsets.UTF_8)){
			public void close(){
				closed[0] = true;
			}
		};
		assertEquals("1", new IxxFile(in).get("a.p"));
		assertTrue(closed[0]);
		FileInputStream fis = new FileInputStream(write(V4));
		assertEquals("4", new IxxFile(fis).get("ixxFile.version"));
		// Reading a closed FileInputStream throws IOException, so reaching fail means IxxFile left
		// the stream open.
		try{
			fis.read();
			fail("stream left open");
		}catch(IOException e){
		}
		assertTrue(new IxxFile().read(stream(V4)));
	}

	@Test
	public void versionOtherThan4OrMissingFileFails() throws IOException{
		IxxFile ixx = new IxxFile();
		assertFalse(ixx.read(stream("ixxFile { version = 3; } a { p = 1; }")));
		assertNull(ixx.keys);
		// The same instance reads again, after a failure and then after a success, and get returns
		// the value from the latest read, 2.
		assertTrue(ixx.read(stream(V4 + "a { p = 1; }")));
		assertTrue(ixx.read(stream(V4 + "a { p = 2; }")));
		assertEquals("2", ixx.get("a.p"));
		assertFalse(new IxxFile().read(new File(folder.getRoot(), "missing.ixx")));
	}

	@Test
	public void formatNestedKeysCommentsAndQuotes(){
		// The text after # on a line is ignored, so a.p is absent and reads as "". Keys nest four
		// deep, and the quoted value keeps its braces, =, ; and # as literal text.
		IxxFile ixx = new IxxFile(stream("# head\n" + V4
				+ "a { # p = 0;\n b { c { d { p = 1; } } q = 2; } s = \" x = {y}; #z \"; }\n"));
		assertEquals("1", ixx.get("a.b.c.d.p"));
		assertEquals("2", ixx.get("a.b.q"));
		assertEquals("", ixx.get("a.p"));
		assertEquals(" x = {y}; #z ", ixx.get("a.s"));
	}

	@Test
	public void textIsReadAsUtf8(){
		assertEquals("Привет, мир", new IxxFile(stream(V4 + "link { name = \"Привет, мир\"; }")).get("link.name"));
	}

	@Test
	public void subKeysOfTheSameNameKeepTheirParents(){
		// Both roots have a child named size, and each value must stay under its own parent.
		IxxFile ixx = new IxxFile(stream(V4 + "main { size { w = 1; } title = A; }\n"
				+ "dialog { size { w = 2; } title = B; }"));
		assertEquals("A", ixx.get("main.title"));
		assertEquals("B", ixx.get("dialog.title"));
		assertEquals("2", ixx.get("dialog.size.w"));
	}

	@Test
	public void getKeyWalksThePath(){
		IxxFile ixx = new IxxFile(stream(V4 + "a { b { c { } } }"));
		assertEquals("c", ixx.getKey("a.b.c").name);
		// assertSame shows that getKey returns the very Key reached by calling getRootKey and then
		// getKey.
		assertSame(ixx.getRootKey("a").getKey("b"), ixx.getKey("a.b"));
		assertNull(ixx.getKey("x.b.c"));
		assertNull(ixx.getKey("a.x.c"));
		assertNull(ixx.getRootKey("b"));
	}

	@Test
	public void getReadsPropertyOrEmpty(){
		IxxFile ixx = new IxxFile(stream(V4 + "a { b { p = 1; } }"));
		assertEquals("1", ixx.get("a.b.p"));
		assertEquals("", ixx.get("a.b.x"));
		assertEquals("", ixx.get("a.x.p"));
		// "a" names a key, not a property, so get gives "" as it does for any missing path.
		assertEquals("", ixx.get("a"));
	}

	@Test
	public void setUpdatesOnlyExistingProperties(){
		IxxFile ixx = new IxxFile(stream(V4 + "a { b { p = 1; } }"));
		ixx.set("a.b.p", "2");
		// set ignores a path whose property or key does not exist and adds nothing, as the size
		// checks below confirm.
		ixx.set("a.b.x", "3");
		ixx.set("a.x.p", "4");
		ixx.set("a", "5");
		assertEquals("2", ixx.get("a.b.p"));
		assertEquals("", ixx.get("a.b.x"));
		assertEquals(1, ixx.getKey("a.b").properties.size());
		assertEquals(0, ixx.getRootKey("a").properties.size());
	}

	@Test
	public void buildsTreeInCode(){
		// A no-argument IxxFile has a non-null keys list, so roots can be added by hand.
		IxxFile ixx = new IxxFile();
		Key a = new Key("a");
		Key b = new Key("b");
		// properties and values are parallel lists, and index i of each forms one name-value pair.
		b.properties.add("p");
		b.values.add("1");
		a.addKey(b);
		ixx.keys.add(a);
		b.set("p", "2");
		assertEquals("2", b.get("p"));
		assertEquals("2", ixx.get("a.b.p"));
		// A new Key named b is found although it is a different object, while a key is not its own
		// sub key.
		assertTrue(a.hasSubKey(new Key("b")));
		assertFalse(a.hasSubKey(a));
	}
}

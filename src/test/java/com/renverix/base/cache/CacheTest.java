/*
 * Checks the base library's caches. For the memory cache it checks least-recently-visited
 * trimming. For the disk cache it checks expiry, that entries survive into a new instance, and
 * oldest-first trimming. It also checks a save and read through an AMemCacheStorage subclass.
 */
package com.renverix.base.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renverix.base.storage.AMemCacheStorage;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class CacheTest {

	@Test
	public void memCacheTrimsLeastRecentlyUsedAtItsLimit() throws Exception {
		// Going by the assertions, 3 is the limit, 2 is the count it trims down to, and -1 is a
		// live time that never expires.
		SimpleMemCache<String> cache = new SimpleMemCache<String>("mem", null, 3, 2, -1);
		cache.initCache();
		for (long i = 1; i <= 4; i++) {
			cache.writeData(i, "v" + i);
			// The sleeps give each entry its own visit time, so the order of recency is clear.
			Thread.sleep(5);
		}
		// Visits, in order: 2, 3, 4, then 1. The two most recent are therefore 4 and 1. The cache
		// holds four entries, one over its limit, so the next write trims first.
		cache.readData(1);
		Thread.sleep(5);
		cache.writeData(5, "v5");
		// over 3: trimmed to the 2 last visited (4, 1) before 5 went in
		assertEquals("v1", cache.readData(1));
		assertEquals("v4", cache.readData(4));
		assertEquals("v5", cache.readData(5));
		assertNull(cache.readData(2));
		assertNull(cache.readData(3));
	}

	@Test
	public void diskCacheDropsExpiredEntriesAndKeepsOthersAcrossRestarts() throws Exception {
		File dir = Files.createTempDirectory("cache").toFile();
		// A limit of 10, trimmed to 5, with a live time of 300 ms.
		SimpleLocCache cache = new SimpleLocCache("loc", null, dir.getPath(), 10, 5, 300);
		cache.initCache();
		cache.writeData(7, new byte[] { 1, 2 });
		assertArrayEquals(new byte[] { 1, 2 }, cache.readData(7));

		// A second instance on the same folder finds the entry, so what it reads comes from disk.
		SimpleLocCache again = new SimpleLocCache("loc", null, dir.getPath(), 10, 5, 300);
		again.initCache();
		assertArrayEquals(new byte[] { 1, 2 }, again.readData(7));
		Thread.sleep(350);
		// After 300 ms the read returns null and deletes the entry's file, which is named by its
		// key.
		assertNull(again.readData(7));
		assertFalse(new File(dir, "7").exists());
	}

	@Test
	public void diskCacheTrimsOldestFirstAtItsLimit() throws Exception {
		File dir = Files.createTempDirectory("cache").toFile();
		// A limit of 2, trimmed to 1. The four writes leave only the two newest files, 3 and 4.
		SimpleLocCache cache = new SimpleLocCache("loc", null, dir.getPath(), 2, 1, -1);
		cache.initCache();
		for (long i = 1; i <= 4; i++) {
			cache.writeData(i, new byte[] { (byte) i });
			Thread.sleep(5);
		}
		assertEquals(2, dir.list().length);
		assertTrue(new File(dir, "3").exists() && new File(dir, "4").exists());
	}

	@Test
	public void memCacheStorageSavesAndReadsBack() throws Exception {
		File dir = Files.createTempDirectory("store").toFile();
		// The local class can use dir because dir is effectively final.
		class Texts extends AMemCacheStorage<String> {
			Texts() {
				super("texts", null, dir.getPath());
			}

			public byte[] convertFromObject(String t) {
				return t.getBytes();
			}

			public String convertFromData(byte[] data) {
				return new String(data);
			}
		}
		// A second instance reads the value back after the first one saved it.
		assertTrue(new Texts().saveObject(3, "three"));
		assertEquals("three", new Texts().readObject(3));
	}
}

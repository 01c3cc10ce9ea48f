/*
 * Stores each cache entry as one binary file in the root directory, named from the key's hash
 * code. put writes a magic int, the key, the etag, three longs, the version, the header pairs and
 * the data in a fixed order, and get must read them back in exactly that order. All public methods
 * synchronize on the instance, so the read-then-write in invalidate cannot interleave with another
 * call on the same cache.
 */
package com.elsanor.http.cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache that keeps each entry in a file of its own in a directory. The file holds the key, the
 * entry's fields and its data, so an entry outlives the process; whether it is still fresh is
 * read from its ttl / softTtl (Entry.isExpired / refreshNeeded).
 */
public class DiskBasedCache implements Cache {

	/** Marks a file written by this class. */
	private static final int CACHE_MAGIC = 0x20150306;

	private final File rootDirectory;

	public DiskBasedCache(File rootDirectory) {
		this.rootDirectory = rootDirectory;
	}

	/**
	 * Creates the cache directory if it is missing.
	 */
	@Override
	public synchronized void initialize() {
		if (!rootDirectory.exists()) {
			rootDirectory.mkdirs();
		}
	}

	/**
	 * The stored entry, expired or not; null when there is none or its file cannot be read.
	 */
	@Override
	public synchronized Entry get(String key) {
		File file = getFileForKey(key);
		if (!file.exists()) {
			return null;
		}
		DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			// A file with another leading int is treated as a miss and left on disk, not deleted.
			if (in.readInt() != CACHE_MAGIC) {
				return null;
			}
			// Two keys may share a file name; the file belongs to the key written in it.
			if (!key.equals(in.readUTF())) {
				return null;
			}
			Entry entry = new Entry();
			String etag = in.readUTF();
			// put stores a null etag as an empty string, which is turned back into null here.
			entry.etag = etag.length() == 0 ? null : etag;
			entry.serverDate = in.readLong();
			entry.ttl = in.readLong();
			entry.softTtl = in.readLong();
			entry.version = in.readInt();
			int headerCount = in.readInt();
			Map<String, String> headers = new HashMap<String, String>();
			for (int i = 0; i < headerCount; i++) {
				headers.put(in.readUTF(), in.readUTF());
			}
			entry.responseHeaders = headers;
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			entry.data = data;
			return entry;
		} catch (IOException e) {
			e.printStackTrace();
			// A truncated or unreadable file is deleted, so the next get stops at the exists
			// check.
			file.delete();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Writes the entry to its file, replacing what the key held before.
	 */
	@Override
	public synchronized void put(String key, Entry entry) {
		// Makes the directory first; without it FileOutputStream would throw and the entry would
		// be dropped.
		initialize();
		File file = getFileForKey(key);
		DataOutputStream out = null;
		boolean written = false;
		try {
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			out.writeInt(CACHE_MAGIC);
			out.writeUTF(key);
			out.writeUTF(entry.etag == null ? "" : entry.etag);
			out.writeLong(entry.serverDate);
			out.writeLong(entry.ttl);
			out.writeLong(entry.softTtl);
			out.writeInt(entry.version);
			Map<String, String> headers = entry.responseHeaders;
			// A null header map is written as count 0 and reads back as an empty map, not null.
			out.writeInt(headers == null ? 0 : headers.size());
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					out.writeUTF(header.getKey());
					out.writeUTF(header.getValue() == null ? "" : header.getValue());
				}
			}
			byte[] data = entry.data == null ? new byte[0] : entry.data;
			out.writeInt(data.length);
			out.write(data);
			out.flush();
			// Set only after flush succeeds; any earlier IOException leaves it false, and the
			// finally block then deletes the partial file.
			written = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
			// A half-written file is not left behind.
			if (!written) {
				file.delete();
			}
		}
	}

	@Override
	public synchronized void remove(String key) {
		getFileForKey(key).delete();
	}

	/**
	 * Marks the entry as needing a refresh; fullExpire also makes it expired.
	 */
	@Override
	public synchronized void invalidate(String key, boolean fullExpire) {
		// get and put take the same re-entrant lock, so these nested calls do not block.
		Entry entry = get(key);
		if (entry != null) {
			entry.softTtl = 0;
			if (fullExpire) {
				entry.ttl = 0;
			}
			put(key, entry);
		}
	}

	@Override
	public synchronized void clear() {
		File[] files = rootDirectory.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * The file of a key: the hex of the key's hash code.
	 */
	private File getFileForKey(String key) {
		// Keys with equal hash codes share one file, e.g. "Aa" and "BB" both hash to 2112, file
		// "840"; get rejects a file holding the other key, and a put of one overwrites the other.
		return new File(rootDirectory, Integer.toHexString(key.hashCode()));
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

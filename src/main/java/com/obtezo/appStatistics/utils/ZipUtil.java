/*
 * Compresses or expands whole byte arrays in memory with GZIP, so the full input and output are
 * held at once.
 */
package com.obtezo.appStatistics.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP compression of the upload bodies and of compressed strategy answers.
 */
public class ZipUtil {

	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		gzip.write(data);
		// close() finishes the deflater and writes the GZIP trailer. Reading bos before it would
		// give truncated data.
		gzip.close();
		return bos.toByteArray();
	}

	public static byte[] uncompress(byte[] data) throws IOException {
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		// Reads in 1 KB chunks until the stream reports its end.
		while ((n = gzip.read(buffer)) != -1) {
			bos.write(buffer, 0, n);
		}
		gzip.close();
		return bos.toByteArray();
	}
}

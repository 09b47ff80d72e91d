/*
 * Writes one object graph with Java serialization and reads it back, closing streams through
 * try-with-resources. Every object in the graph must be Serializable, or writing fails and only
 * prints.
 */
package com.jalrodex.ad.pigai.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 用 Java 序列化把对象（名师榜列表）写入文件、再读回。出错时只打印。
 */
public class MyObjectReadAndWriteUtils {
	public static void writeObjectToFile(Object obj, String path) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
			out.writeObject(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读不出时返回 null。
	 */
	@SuppressWarnings("unchecked")
	public static <T> T readObjectFromFile(String path) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
			// This cast is unchecked, so a wrong T surfaces as a ClassCastException at the
			// caller's assignment, not here.
			return (T) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

/*
 * Turns serializable objects and lists into Base64 text of their Java serialization and back, so
 * they can be kept as strings, such as the conference setting stored in shared preferences.
 * Encoding uses Base64.DEFAULT, which wraps lines, and decoding accepts that form. Writing an
 * object that is not Serializable fails with an IOException.
 */
package com.yuntongxun.plugin.fullconf.helper;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

public class SerializableUtil {
	/*
	 * List 转化为字符串
	 */
	public static <E> String list2String(List<E> list) throws IOException {
		// 实例化一个ByteArrayOutputStream对象，用来装载序列化后的字节
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Every list element must also be serializable, or writeObject throws.
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		// 将对象的输出流写入ByteArrayOutputStream
		oos.writeObject(list);
		// 将字节流编码成base64的字符串
		String listCode = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
		oos.close();
		return listCode;
	}

	/*
	 * Object 转化为字符串
	 */
	public static String obj2Str(Object obj) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(obj);
		String objcode = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
		oos.close();
		return objcode;
	}

	/*
	 * 字符串转化为Object
	 */
	public static Object str2Obj(String str) {
		// Base64 decoding runs outside the try, so malformed Base64 throws
		// IllegalArgumentException to the caller. Stream or class errors inside the try are
		// printed and give null.
		byte[] bytes = Base64.decode(str.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(bais);
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * 字符串转化为List
	 */
	@SuppressWarnings("unchecked")
	public static <E> List<E> string2List(String ListString) throws StreamCorruptedException, IOException {
		// Unlike str2Obj, stream errors propagate as IOException and only a missing class gives
		// null. The unchecked cast does not check the element types.
		byte[] listBytes = Base64.decode(ListString.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(listBytes);
		ObjectInputStream ois = new ObjectInputStream(bais);
		List<E> listResult = null;
		try {
			listResult = (List<E>) ois.readObject();

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return listResult;
	}

}

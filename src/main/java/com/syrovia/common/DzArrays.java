package com.syrovia.common;

import java.lang.reflect.Array;

public final class DzArrays {
	public static enum HexSeperator {
		None, Space, WithOx
	}

	/**
	 *
	 * @param seq The array you want to convert.
	 * @return The joined string with ','.
	 */
	public static <T> String toString(T[] seq) {
		// A null array gives null, not an empty string.
		return seq == null ? null : toString(seq, 0, seq.length);
	}

	/**
	 *
	 * @param seq The array you want to convert.
	 * @param start Element index from which output is to begin.
	 * @param last  Element index at which output is to end.
	 * @return The joined string with ','.
	 */
	public static <T> String toString(T[] seq, int start, int last) {
		String text = null;
		if (seq != null) {
			text = "";
			String sep = "";
			// A negative last means up to the array end; start is not checked and must be in
			// range.
			if (last < 0) {
				last = seq.length;
			}
			for (int i = start; i < last; i++) {
				text += sep + (seq[i] == null ? "" : seq[i].toString());
				sep = ", ";
			}
		}
		return text;
	}

	/**
	 * Converts byte's array into hex string with '0x'.
	 * 将byte的数组转换为十六进制字符串，每个字节以","分开，带有"0x"前缀。
	 * @param array The array you want to convert.
	 * @return The joined string with ','.
	 */
	public static String toString(byte[] array) {
		if (array == null) {
			return null;
		}
		return toString(array, 0, array.length, HexSeperator.WithOx);
	}

	/**
	 * Converts byte's array into hex string with seperator.
	 * 将byte的数组转换为十六进制字符串，每个字节以separator隔开，可选地带有"0x"前缀。
	 * @param array The array you want to convert.
	 * @param separator Element separator between elements.
	 * @return The joined string with separator.
	 */
	public static String toString(byte[] array, HexSeperator separator) {
		if (array == null) {
			return null;
		}
		return toString(array, 0, array.length, separator);
	}

	/**
	 * Converts byte's array into hex string with '0x'.
	 * 将byte的数组转换为十六进制字符串，每个字节以","分开，带有"0x"前缀。
	 * @param array The array you want to convert.
	 * @param start Element index from which output is to begin.
	 * @param last  Element index at which output is to end.
	 * @return The joined string with ','.
	 */
	public static String toString(byte[] array, int start, int last) {
		if (array == null) {
			return null;
		}
		return toString(array, start, last, HexSeperator.WithOx);
	}

	/**
	 * Converts byte's array into hex string with separator.
	 * 将byte的数组转换为十六进制字符串，每个字节以separator分开，可选地带有"0x"前缀。
	 * @param array The array you want to convert.
	 * @param start Element index from which output is to begin.
	 * @param last  Element index at which output is to end.
	 * @param separator Element separator between elements.
	 * @return The joined string with separator.
	 */
	public static String toString(byte[] array, int start, int last, HexSeperator separator) {
		String text = null;
		if (array == null) {
			return text;
		}
		text = "";
		// 第一个字节之前只加"0x"前缀，之后的字节之前加分隔符
		String sep = separator == HexSeperator.WithOx ? "0x" : "";
		if (last < 0) {
			last = array.length;
		}
		for (int i = start; i < last; i++) {
			text += sep;
			text += DzInteger.toHexString(array[i]);
			sep = separator == HexSeperator.None ? "" : separator == HexSeperator.Space ? " " : ", 0x";
		}
		return text;
	}

	/**
	 * 将一个支持下标存取的数组的一部分数据拷贝到另一个支持下标存取的数组。本方法支持部分重叠的拷贝。
	 * @param seqTo The array to be copied to.
	 * @param indexTo Starting index of the destination array.
	 * @param seqFrom The array to be copied from.
	 */
	public static <T> void copyTo(T[] seqTo, int indexTo, T[] seqFrom) {
		// A null or empty source is a no-op; a null destination with a non-empty source throws.
		if (seqFrom == null || seqFrom.length <= 0) {
			return;
		}
		copyTo(seqTo, indexTo, seqFrom, 0, seqFrom.length);
	}

	/**
	 * 将一个支持下标存取的数组的一部分数据拷贝到另一个支持下标存取的数组。本方法支持部分重叠的拷贝。
	 * @param seqTo The array to be copied to.
	 * @param indexTo Starting index of the destination array.
	 * @param seqFrom The array to be copied from.
	 * @param indexFrom Starting index of the source array.
	 * @param endFrom End index of the source array.
	 */
	public static <T> void copyTo(T[] seqTo, int indexTo, T[] seqFrom, int indexFrom, int endFrom) {
		// Only the same array with a later destination needs a backward copy; otherwise a forward
		// copy is safe even when the ranges overlap.
		if (seqTo == seqFrom) {
			if (indexTo == indexFrom) {
				return;
			}
			// source and destination may overlap, copy backwards
			else if (indexTo > indexFrom) {
				// indexTo moves to the last destination slot; e.g. copying [2,5) to index 4 writes
				// 6, 5, 4 from 4, 3, 2.
				indexTo += endFrom - indexFrom - 1;
				for (int i = endFrom - 1; i >= indexFrom;) {
					seqTo[indexTo--] = seqFrom[i--];
				}
				return;
			}
		}
		for (int i = indexFrom; i < endFrom;) {
			seqTo[indexTo++] = seqFrom[i++];
		}
	}

	/**
	 * 将一个支持下标存取的数组的一部分数据拷贝到另一个支持下标存取的数组。本方法支持部分重叠的拷贝。
	 * @param seqTo The array to be copied to.
	 * @param indexTo Starting index of the destination array.
	 * @param seqFrom The array to be copied from.
	 */
	public static void copyTo(byte[] seqTo, int indexTo, byte[] seqFrom) {
		if (seqFrom == null || seqFrom.length <= 0) {
			return;
		}
		copyTo(seqTo, indexTo, seqFrom, 0, seqFrom.length);
	}

	/**
	 * 将一个支持下标存取的数组的一部分数据拷贝到另一个支持下标存取的数组。本方法支持部分重叠的拷贝。
	 * @param seqTo The array to be copied to.
	 * @param indexTo Starting index of the destination array.
	 * @param seqFrom The array to be copied from.
	 * @param indexFrom Starting index of the source array.
	 * @param endFrom End index of the source array.
	 */
	public static void copyTo(byte[] seqTo, int indexTo, byte[] seqFrom, int indexFrom, int endFrom) {
		if (seqTo == seqFrom) {
			if (indexTo == indexFrom) {
				return;
			}
			// source and destination may overlap, copy backwards
			else if (indexTo > indexFrom) {
				indexTo += endFrom - indexFrom - 1;
				for (int i = endFrom - 1; i >= indexFrom;) {
					seqTo[indexTo--] = seqFrom[i--];
				}
				return;
			}
		}
		for (int i = indexFrom; i < endFrom;) {
			seqTo[indexTo++] = seqFrom[i++];
		}
	}

	/**
	 * 合并两个数组，返回合并后的新数组。
	 * @param seqOne 第一个数组。
	 * @param seqTwo 第二个数组。
	 * @return 如果合并成功，返回合并后的新数组；如果其中一个数组为null或为空，返回另一个数组；否则，返回null。
	 */
	public static Object combine(Object seqOne, Object seqTwo) {
		// Either argument null returns the other argument itself, not a copy; the same holds for
		// an empty array.
		if (seqOne == null)
			return seqTwo;
		else if (seqTwo == null)
			return seqOne;

		try {
			int one = Array.getLength(seqOne);
			int two = Array.getLength(seqTwo);

			if (one <= 0)
				return seqTwo;

			if (two <= 0)
				return seqOne;

			// For object arrays the result element type comes from the first non-null element, so
			// combining two all-null arrays returns null, and a mismatched element from the second
			// array makes arraycopy throw, which also returns null. A primitive array keeps its own
			// element type.
			Class<?> clazz = null;
			for (int i = 0; i < one; i++) {
				Object obj = Array.get(seqOne, i);
				if (obj != null) {
					clazz = obj.getClass();
					break;
				}
			}
			if (clazz == null) {
				for (int i = 0; i < two; i++) {
					Object obj = Array.get(seqTwo, i);
					if (obj != null) {
						clazz = obj.getClass();
						break;
					}
				}
			}
			if (seqOne.getClass().getComponentType().isPrimitive()) {
				clazz = seqOne.getClass().getComponentType();
			}
			if (clazz == null) {
				return null;
			}

			Object comb = Array.newInstance(clazz, (one + two));
			System.arraycopy(seqOne, 0, comb, 0, one);
			System.arraycopy(seqTwo, 0, comb, one, two);

			return comb;
		} catch (IllegalArgumentException e) {
		} catch (Throwable e) {
		}
		return null;
	}
}

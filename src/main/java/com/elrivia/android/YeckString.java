/*
 * Accumulates text in either a StringBuilder or a StringBuffer, chosen by the static STRING_TYPE,
 * behind one shared append, toString, length and substring interface. Each method checks
 * STRING_TYPE again to pick its field. An instance therefore works only while STRING_TYPE matches
 * the backing it was built with.
 */
package com.elrivia.android;

public class YeckString {

	public enum Type { BUFFER, BUILDER };
	/**
	 * Public and mutable. Changing it affects how every existing instance reads its text, not just
	 * the new ones.
	 */
	public static Type STRING_TYPE = Type.BUILDER;

	private StringBuilder mStringBuilder = null;
	private StringBuffer mStringBuffer = null;

	public YeckString() {
		if (STRING_TYPE.equals(Type.BUILDER)) {
			// Starts with room for 250 characters; the backing grows past that as needed.
			this.mStringBuilder = new StringBuilder(250);
		} else if (STRING_TYPE.equals(Type.BUFFER)){
			this.mStringBuffer = new StringBuffer(250);	
		}

	}

	/**
	 * Keeps the given buffer itself, so later edits to it show through. Only this field is set.
	 */
	public YeckString(StringBuffer xStringBuffer) {
		this.mStringBuffer = xStringBuffer;
	}

	public YeckString(StringBuilder xStringBuilder) {
		this.mStringBuilder = xStringBuilder;
	}

	/**
	 * Chosen over the Object... form when every argument is a String. That includes the
	 * single-String calls in substring and ValueOf.
	 */
	public YeckString(String... strList) {
		this();
		for (String str : strList) {
			this.append(str);
		}
	}
	public YeckString(Object... msgList) {
		this();
		for (Object msg : msgList) {
			this.append(msg);
		}
	}

	public YeckString append(Object msg) {
		if (STRING_TYPE.equals(Type.BUILDER)) {
			// String.valueOf turns null into the text "null" rather than failing.
			this.mStringBuilder.append(String.valueOf(msg));
		} else if (STRING_TYPE.equals(Type.BUFFER)){
			this.mStringBuffer.append(String.valueOf(msg));
		}
		return this;
	}


	@Override
	public String toString( ) {
		if (STRING_TYPE.equals(Type.BUILDER)) {
			return this.mStringBuilder.toString() ;
		} else if (STRING_TYPE.equals(Type.BUFFER)){
			return this.mStringBuffer.toString();
		} else {
			return "";
		}
	}

	public int length() {
		if (STRING_TYPE.equals(Type.BUILDER)) {
			return this.mStringBuilder.length() ;
		} else if (STRING_TYPE.equals(Type.BUFFER)){
			return this.mStringBuffer.length();
		} else {
			return 0;
		}
	}

	/**
	 * Returns a new YeckString holding a copy of the tail. The index rules are StringBuilder's, so
	 * a start past the length throws StringIndexOutOfBoundsException.
	 */
	public YeckString substring(int start) {
		if (STRING_TYPE.equals(Type.BUILDER)) {
			return new YeckString(this.mStringBuilder.substring(start)) ;
		} else if (STRING_TYPE.equals(Type.BUFFER)){
			return new YeckString(this.mStringBuffer.substring(start)) ;
		} else {
			return new YeckString() ;
		}
	}

	public YeckString substring(int start, int end) {
		if (STRING_TYPE.equals(Type.BUILDER)) {
			return new YeckString(this.mStringBuilder.substring(start, end)) ;
		} else if (STRING_TYPE.equals(Type.BUFFER)){
			return new YeckString(this.mStringBuffer.substring(start, end)) ;
		} else {
			return new YeckString() ;
		}
	}

	/**
	 * For example, ValueOf(42) gives a YeckString reading "42".
	 */
	public static YeckString ValueOf(Object xObject) {
		return new YeckString(String.valueOf(xObject));
	}


}

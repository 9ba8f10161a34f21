package com.obtezo.appStatistics.utils;

/**
 * Head of a strategy request. toString gives the fields in fixed-width upper-case hex, in this
 * order: basicVer (2), length (8), type (2), reserved (4), firstTransaction (16),
 * secondTransaction (16), messageCode (8), then '0's up to length characters.
 */
public class Header {
	private byte basicVer;
	private int length;
	private byte type;
	private short reserved;
	private long firstTransaction;
	private long secondTransaction;
	private int messageCode;

	public void setBasicVer(byte basicVer) {
		this.basicVer = basicVer;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public void setReserved(short reserved) {
		this.reserved = reserved;
	}

	public void setFirstTransaction(long firstTransaction) {
		this.firstTransaction = firstTransaction;
	}

	public void setSecondTransaction(long secondTransaction) {
		this.secondTransaction = secondTransaction;
	}

	public void setMessageCode(int messageCode) {
		this.messageCode = messageCode;
	}

	@Override
	public String toString() {
		StringBuilder head = new StringBuilder(String.format("%02X%08X%02X%04X%016X%016X%08X",
				basicVer, length, type, reserved, firstTransaction, secondTransaction, messageCode));
		while (head.length() < length) {
			head.append('0');
		}
		return head.toString();
	}
}

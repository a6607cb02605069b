/*
 * Stand-in for the licence library's hardware id (com.license4j is served by no registry here): the id
 * of this machine that a licence can be bound to, made from its host name.
 */
package com.license4j;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The id of this machine. */
public final class HardwareID {

	private HardwareID() {
	}

	/** @return a hex id made from this machine's host name */
	public static String getHardwareIDFromHostName() {
		String host;
		try {
			host = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			host = "localhost";
		}
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(host.getBytes(StandardCharsets.UTF_8));
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < 16; i++)
				s.append(String.format("%02X", d[i]));
			return s.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

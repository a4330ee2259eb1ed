/*
 * Converts objects to and from byte arrays with Java object streams, wrapping each checked failure
 * in the unchecked WFRuntimeException so callers need no catch.
 */
package com.peldelia.workflow.message.serialize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.peldelia.workflow.api.WFRuntimeException;

/**
 * Serializes objects to bytes and back with Java serialization; null stays null.
 */
public class JDKDataSerializer {

	public byte[] marshall(Object obj) {
		if (obj == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			// Closing flushes the stream's buffered data before the bytes are taken; reading them
			// first could return an incomplete array.
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new WFRuntimeException(e);
		}
	}

	public Object unmarshall(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			try {
				// The object's class must be loadable here, or the ClassNotFoundException is
				// wrapped below.
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new WFRuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new WFRuntimeException(e);
		}
	}
}

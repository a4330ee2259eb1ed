/*
 * Static entry points that turn a BPSInvokeContext into bytes or an XML string and back, each
 * delegating to the shared IInvokContextSerializer.INSTANCE. The two marshal methods answer a null
 * context with an empty array or empty string and do not call the serializer.
 */
package com.peldelia.workflow.message.serialize;

import com.peldelia.workflow.message.basic.BPSInvokeContext;

public class BPSMessageSerializableHelper {

	/**
	 * 序列化 BPSInvokeContant 为byte[]
	 * 
	 * @param invokeContant
	 * @return
	 */
	public static byte[] convertInvokeContant2Bytearray(BPSInvokeContext invokeContant) {
		byte[] serializedData = new byte[0];
		if (invokeContant == null) {
			return serializedData;
		}
		return IInvokContextSerializer.INSTANCE.marshallByJDK(invokeContant);
	}

	/**
	 * 序列化 BPSInvokeContant 为String
	 * 
	 * @param invokeContant
	 * @return
	 */
	public static String convertInvokeContant2XML(BPSInvokeContext invokeContant) {
		String xmlData = "";
		if (invokeContant == null) {
			return xmlData;
		}
		return IInvokContextSerializer.INSTANCE.marshallByXStream(invokeContant);
	}

	/**
	 * 反序列化数据为 BPSInvokeContant
	 * 
	 * @param serializedData
	 * @return
	 */
	public static BPSInvokeContext convertByteArray2InvokeContant(byte[] serializedData) {
		return IInvokContextSerializer.INSTANCE.unmarshallByJDK(serializedData);
	}

	/**
	 * 反序列化XML 为 BPSInvokeContant
	 * 
	 * @param xmlString
	 * @return
	 */
	public static BPSInvokeContext convertString2InvokeContant(String xmlString) {
		// Null or whitespace-only XML comes back as null from the serializer rather than raising
		// an error.
		return IInvokContextSerializer.INSTANCE.unmarshallByXStream(xmlString);
	}

}

/* Stand-in for the hosting application platform: creates data objects of one type. */
package com.allavan.data.sdo;

public interface IObjectFactory<T> {

	T create();
}

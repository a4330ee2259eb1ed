/*
 * Serializable base type shared by result model classes such as Column and OLAPResult.
 */
package com.peldelia.olap.ext.model;

import java.io.Serializable;

public class OLAPElement implements Serializable {

	private static final long serialVersionUID = 1L;

}

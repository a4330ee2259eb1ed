/* Stand-in for the hosting application platform: a management target by name, a server (ServerModel) or a group of servers (GroupModel). */
package com.allavan.system;

import java.io.Serializable;

public class TargetEnv implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public TargetEnv() {
	}

	public TargetEnv(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

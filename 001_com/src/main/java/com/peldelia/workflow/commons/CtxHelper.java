/*
 * Prints to standard output the environment of a JNDI context: first the context it was built
 * with, then the contexts looked up as "java:" and "comp:". Each environment entry is printed with
 * its key path and class, and entries whose value is itself a Context are walked recursively
 * instead.
 */
package com.peldelia.workflow.commons;

import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * JNDI工具类，显示上下文信息
 */
public class CtxHelper {
	private Context context;

	public CtxHelper(Context ctx) {
		this.context = ctx;
	}

	public void travel() throws NamingException {
		System.out.println("Now to print the context:");
		travel("", context);

		System.out.println("Now to print the context:java:");
		String name = "java:";
		Object subctx = context.lookup(name);
		if (subctx != null && subctx instanceof Context) {
			travel(name, (Context) subctx);
		}

		name = "comp:";
		subctx = context.lookup(name);
		if (subctx != null && subctx instanceof Context) {
			travel(name, (Context) subctx);
		}
	}

	/**
	 * Keys are joined onto prepath with "|", so key b inside a nested context held at key a of
	 * root "" prints as "|a|b".
	 */
	public void travel(String prepath, Context ctx) throws NamingException {
		Hashtable ht = ctx.getEnvironment();
		Iterator it = ht.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			Object value = ht.get(key);
			if (value instanceof Context) {
				travel(prepath + "|" + key, (Context) value);
			} else {
				System.out.println(prepath + "|" + key + "  class="
						+ value.getClass().getName());
				System.out.println("value=" + value);
			}
		}
	}
}

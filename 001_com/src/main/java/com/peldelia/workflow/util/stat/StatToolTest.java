/*
 * Adds four samples under filter a.b; a.c is rejected, so the total row shows times 3, total 6,
 * max 3, min 1, avg 2.
 */
package com.peldelia.workflow.util.stat;

public class StatToolTest {
	public static void main(String[] arg) {
		StatItem abc = new StatItem("a.b.c", 1);
		StatItem abd = new StatItem("a.b.d", 2);
		StatItem abde = new StatItem("a.b.d.e", 3);

		StatItem ac = new StatItem("a.c", 4);

		StatTool st = StatTool.newInstance("a.b");
		st.add(abc);
		st.add(abd);
		st.add(abde);
		st.add(ac);

		System.out.println(st.getResult());
	}

}

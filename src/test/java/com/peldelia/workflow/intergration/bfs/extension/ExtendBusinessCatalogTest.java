/*
 * Inserts rows directly into WFBIZ_CATALOG_INFO through the extension's own connection, then reads
 * them back as XML fragments with getBusinessCatalogTreeList. Each test uses a parent ID built
 * from System.nanoTime, so rows left from earlier runs do not appear under it. The fixed root
 * catalogs are checked separately under the parent "-999".
 */
package com.peldelia.workflow.intergration.bfs.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldelia.workflow.EngineTestSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The form product's extension points over the engine: its database connection is the
 * engine's, and the business-catalog tree lists the engine's catalogs under a parent, in their
 * order.
 */
public class ExtendBusinessCatalogTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void catalogTreeListsTheChildrenOfTheParentInOrder() throws Exception {
		String parent = "parent-" + System.nanoTime();
		ExtendDBConnectionImpl db = new ExtendDBConnectionImpl();
		Connection conn = db.getCon();
		try {
			// The "-b" row is inserted first but with order 2, so the expected output, with "-a"
			// first, shows sorting by orderID rather than by insert order.
			insertCatalog(conn, parent + "-b", "Second", parent, 2);
			insertCatalog(conn, parent + "-a", "First", parent, 1);
			// The commit happens only when autocommit is off, so the rows are visible to the
			// connection the catalog reader opens.
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			db.closeCon(conn);
		}

		ExtendBusinessCatalogImpl catalog = new ExtendBusinessCatalogImpl();
		assertEquals("<BFS_BFMS_NAMESPACE><NAMESPACEID>" + parent + "-a</NAMESPACEID><SPACENAME>First</SPACENAME></BFS_BFMS_NAMESPACE>"
				+ "<BFS_BFMS_NAMESPACE><NAMESPACEID>" + parent + "-b</NAMESPACEID><SPACENAME>Second</SPACENAME></BFS_BFMS_NAMESPACE>",
				catalog.getBusinessCatalogTreeList(parent, "tiger"));
		// A catalog with no children gives the empty string.
		assertEquals("", catalog.getBusinessCatalogTreeList(parent + "-a", "tiger"));
	}

	@Test
	public void aCatalogNameWithAnAmpersandIsWrittenAsXmlText() throws Exception {
		String parent = "parent-" + System.nanoTime();
		ExtendDBConnectionImpl db = new ExtendDBConnectionImpl();
		Connection conn = db.getCon();
		try {
			insertCatalog(conn, parent + "-rd", "R&D", parent, 1);
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			db.closeCon(conn);
		}

		// The ampersand in R&D comes out as &amp;, which keeps the fragment well-formed XML.
		assertEquals("<BFS_BFMS_NAMESPACE><NAMESPACEID>" + parent + "-rd</NAMESPACEID><SPACENAME>R&amp;D</SPACENAME></BFS_BFMS_NAMESPACE>",
				new ExtendBusinessCatalogImpl().getBusinessCatalogTreeList(parent, "tiger"));
	}

	@Test
	public void rootListHoldsTheTwoFixedCatalogsByName() {
		// The parent "-999" lists the fixed root catalogs, ID 0 first and then ID 1.
		String roots = new ExtendBusinessCatalogImpl().getBusinessCatalogTreeList("-999", "tiger");
		assertTrue(roots, roots.startsWith("<BFS_BFMS_NAMESPACE><NAMESPACEID>0</NAMESPACEID><SPACENAME>Global business catalog</SPACENAME>"));
		assertTrue(roots, roots.contains("</BFS_BFMS_NAMESPACE><BFS_BFMS_NAMESPACE><NAMESPACEID>1</NAMESPACEID><SPACENAME>Domain business catalog</SPACENAME>"));
	}

	/**
	 * Inserts one leaf catalog row, with isLeaf set to "1" and seq set to the UUID between dots;
	 * the statement is closed in a finally block.
	 */
	private static void insertCatalog(Connection conn, String uuid, String name, String parent, int order)
			throws Exception {
		PreparedStatement ps = conn.prepareStatement(
				"INSERT INTO WFBIZ_CATALOG_INFO (catalogUUID, catalogName, parentCatalogUUID, orderID, isLeaf, seq) VALUES (?, ?, ?, ?, ?, ?)");
		try {
			ps.setString(1, uuid);
			ps.setString(2, name);
			ps.setString(3, parent);
			ps.setInt(4, order);
			ps.setString(5, "1");
			ps.setString(6, "." + uuid + ".");
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
}

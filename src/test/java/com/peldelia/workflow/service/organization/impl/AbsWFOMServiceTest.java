/*
 * The test writes a participant type file into a temporary folder, points the user.dir system
 * property at that folder and builds an anonymous AbsWFOMService, expecting the build to throw
 * WFOMException. The old user.dir is restored in finally, whatever the build does.
 */
package com.peldelia.workflow.service.organization.impl;

import static org.junit.Assert.fail;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFOMException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Participant type settings (env/config/participantTypes.xml under the working directory) that
 * give two types the same code are refused when an organisation service is built.
 */
public class AbsWFOMServiceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void duplicateTypeCodesAreRefused() throws Exception {
		// newFolder("env", "config") creates the nested folders under the temporary root.
		FileOutputStream out = new FileOutputStream(new File(tmp.newFolder("env", "config"), "participantTypes.xml"));
		// Both entries use code "person"; only their prefix and leafParticipant differ.
		out.write(("<participantTypes><participantTypeList>"
				+ "<participantType prefix=\"P\" code=\"person\" leafParticipant=\"true\"/>"
				+ "<participantType prefix=\"O\" code=\"person\"/>"
				+ "</participantTypeList></participantTypes>").getBytes("UTF-8"));
		out.close();
		String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", tmp.getRoot().getPath());
		try {
			// fail throws an AssertionError, which the WFOMException catch does not take, so an
			// accepted file still fails the test.
			build();
			fail("participant types with a duplicate code were accepted");
		} catch (WFOMException expected) {
		} finally {
			System.setProperty("user.dir", userDir);
		}
	}

	private static AbsWFOMService build() throws Exception {
		// getParentParticipants is the one member the subclass supplies; returning null is enough
		// since only construction is exercised.
		return new AbsWFOMService() {
			public List<WFParticipant> getParentParticipants(String leafTypeCode, String leafParticipantId,
					String agentScopeCode) {
				return null;
			}
		};
	}
}

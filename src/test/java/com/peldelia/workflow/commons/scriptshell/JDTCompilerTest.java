package com.peldelia.workflow.commons.scriptshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.definition.RelativeDataField;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A transition's complex condition (a Java expression) is compiled by the built-in JDTCompiler
 * when the XOR split is taken (complex.xml): the compiled class decides the branch. A condition
 * that does not compile stops the split with the compiler's report (complex-error.xml).
 */
public class JDTCompilerTest {

	private static WFSessionHandle session;

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
		session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.complex", "complex.xml");
		EngineTestSupport.publish(session, "test.complexerror", "complex-error.xml");
	}

	/** The activity of the one work item that an instance started with that amount waits on. */
	private static String branchFor(String name, Object amount) throws Exception {
		long procInstID = EngineTestSupport.processes().createAndStartProcInstAndSetRelativeData(session, name, name,
				"", false, Collections.<String, Object> singletonMap("amount", amount));
		return EngineTestSupport.nextWorkItem(session, procInstID).getActivityDefID();
	}

	@Test
	public void compiledConditionChoosesTheBranch() throws Exception {
		assertEquals("big", branchFor("test.complex", 5000));
		assertEquals("small", branchFor("test.complex", 10));
	}

	@Test
	public void conditionThatDoesNotCompileIsReportedWithItsReason() throws Exception {
		try {
			branchFor("test.complexerror", 5000);
			fail("started past a condition that does not compile");
		} catch (Exception e) {
			Throwable cause = e;
			while (cause != null && !(cause instanceof ScriptShellException && cause.getMessage().contains("[Reason]"))) {
				cause = cause.getCause();
			}
			assertTrue(String.valueOf(e), cause != null && cause.getMessage().contains("amount cannot be resolved"));
		}
	}

	/** A complex expression's class reads a data field marked as an array as an array. */
	@Test
	public void arrayDataFieldIsReadAsArray() throws Exception {
		RelativeDataField field = new RelativeDataField();
		field.setName("amounts");
		field.setTypeClass("primitive");
		field.setDataType("int");
		field.setArray(true);
		ScriptShellContext ssctx = new ScriptShellContext();
		ssctx.setDataFields(new RelativeDataField[] { field });
		ssctx.setScriptCode("amounts.length > 1");
		final CompilationContext context = new CompilationContext(new ScriptRuntimeContext(ssctx, new EmbeddedOptions()), null, null, "test");
		StringWriter source = new StringWriter();

		ComplexExpressionJavaGenerator.generate(new Writer(new PrintWriter(source)), new Compiler() {
			{
				this.cctx = context;
				this.classInfo = new ClassInfo(null, "test");
			}

			protected void generateClass() {
			}
		});
		assertTrue(source.toString(), source.toString().contains("int[] amounts = (int[])context.get(\"amounts\");"));
	}
}

/*
 * generateClass compiles one generated source file using three pieces. A name environment answers
 * type and package lookups from the context's class loader, a requestor collects problems and
 * writes class files, and one run of the Eclipse compiler takes its settings from options. The
 * requestor and the final check share the details list. A compile error keeps every class file of
 * that result unwritten, and a write failure counts as an error too. A non-empty list goes to
 * errorHandler in a single javacError call.
 */
package com.peldelia.workflow.commons.scriptshell;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.eclipse.jdt.core.compiler.CharOperation;
import org.eclipse.jdt.core.compiler.IProblem;
import org.eclipse.jdt.internal.compiler.ClassFile;
import org.eclipse.jdt.internal.compiler.CompilationResult;
import org.eclipse.jdt.internal.compiler.DefaultErrorHandlingPolicies;
import org.eclipse.jdt.internal.compiler.ICompilerRequestor;
import org.eclipse.jdt.internal.compiler.batch.CompilationUnit;
import org.eclipse.jdt.internal.compiler.classfmt.ClassFileReader;
import org.eclipse.jdt.internal.compiler.env.ICompilationUnit;
import org.eclipse.jdt.internal.compiler.env.INameEnvironment;
import org.eclipse.jdt.internal.compiler.env.NameEnvironmentAnswer;
import org.eclipse.jdt.internal.compiler.impl.CompilerOptions;
import org.eclipse.jdt.internal.compiler.problem.DefaultProblemFactory;

/**
 * The built-in compiler: the Eclipse JDT compiler turns the generated source into class files in
 * the output directory. Referenced types are read from the context's class loader; the errors of
 * the source are reported together through the ErrorHandler.
 */
public class JDTCompiler extends Compiler {

	protected void generateClass() throws ScriptShellException {
		final String javaFileName = cctx.getTargetJavaFileName();
		// For example, package com.a and class Foo give "com.a.Foo"; isPackage uses this name so
		// the class being compiled is never taken for a package.
		final String targetClassName = cctx.getTargetPackageName() + "." + cctx.getTargetClassName();
		final ClassLoader loader = cctx.getClassLoader();
		final List<JavacErrorDetail> details = new ArrayList<JavacErrorDetail>();

		INameEnvironment env = new INameEnvironment() {
			public NameEnvironmentAnswer findType(char[][] compoundTypeName) {
				// For example, {"java","lang","String"} becomes the resource
				// java/lang/String.class.
				InputStream in = loader.getResourceAsStream(new String(CharOperation.concatWith(compoundTypeName, '/'))
						+ ".class");
				if (in == null)
					return null;
				try {
					return new NameEnvironmentAnswer(new ClassFileReader(IOUtils.toByteArray(in),
							CharOperation.concatWith(compoundTypeName, '.'), true), null);
				} catch (Exception e) {
					// Unreadable class bytes count as a type not found rather than failing the
					// compile.
					return null;
				} finally {
					IOUtils.closeQuietly(in);
				}
			}

			public NameEnvironmentAnswer findType(char[] typeName, char[][] packageName) {
				return findType(CharOperation.arrayConcat(packageName, typeName));
			}

			// A name is a package when it is not the class being compiled and no class of that name
			// can be loaded.
			public boolean isPackage(char[][] parentPackageName, char[] packageName) {
				char[][] name = CharOperation.arrayConcat(parentPackageName, packageName);
				// With target com.a.Foo, "com.a.Foo" answers false, and "com.a" answers true as
				// long as no com/a.class is visible to the loader.
				return !CharOperation.toString(name).equals(targetClassName)
						&& loader.getResource(new String(CharOperation.concatWith(name, '/')) + ".class") == null;
			}

			public void cleanup() {
			}
		};

		ICompilerRequestor requestor = new ICompilerRequestor() {
			public void acceptResult(CompilationResult result) {
				IProblem[] problems = result.getErrors();
				for (int i = 0; problems != null && i < problems.length; i++) {
					details.add(new JavacErrorDetail(javaFileName, problems[i].getSourceStart(),
							problems[i].getSourceEnd(), problems[i].getSourceLineNumber(), problems[i].getMessage()));
				}
				// Any error means no class file of this result is written, and files already in
				// the output directory stay as they were.
				if (!details.isEmpty())
					return;
				ClassFile[] classFiles = result.getClassFiles();
				for (int i = 0; i < classFiles.length; i++) {
					char[][] name = classFiles[i].getCompoundName();
					try {
						// The package path is dropped and the simple name is appended to
						// getOutputDir as is, so that directory must end with a separator.
						FileOutputStream out = new FileOutputStream(cctx.getOutputDir()
								+ new String(name[name.length - 1]) + ".class");
						try {
							out.write(classFiles[i].getBytes());
						} finally {
							out.close();
						}
					} catch (Exception e) {
						details.add(new JavacErrorDetail(javaFileName, 0, 0, 0, e.toString()));
					}
				}
			}
		};

		Map<String, String> settings = new HashMap<String, String>();
		settings.put(CompilerOptions.OPTION_Source, options.getCompilerSourceVM());
		// Compliance follows the source level, so the two always match; the target level is set on
		// its own.
		settings.put(CompilerOptions.OPTION_Compliance, options.getCompilerSourceVM());
		settings.put(CompilerOptions.OPTION_TargetPlatform, options.getCompilerTargetVM());
		settings.put(CompilerOptions.OPTION_Encoding, options.getJavaEncoding());
		if (options.getClassDebugInfo()) {
			settings.put(CompilerOptions.OPTION_LineNumberAttribute, CompilerOptions.GENERATE);
			settings.put(CompilerOptions.OPTION_LocalVariableAttribute, CompilerOptions.GENERATE);
			settings.put(CompilerOptions.OPTION_SourceFileAttribute, CompilerOptions.GENERATE);
		}

		// proceedWithAllProblems keeps compiling past the first error, so every problem reaches
		// the requestor; with null contents, the CompilationUnit reads the file from disk in the
		// given encoding.
		new org.eclipse.jdt.internal.compiler.Compiler(env, DefaultErrorHandlingPolicies.proceedWithAllProblems(),
				settings, requestor, new DefaultProblemFactory(Locale.getDefault())).compile(
				new ICompilationUnit[] { new CompilationUnit(null, javaFileName, options.getJavaEncoding()) });

		if (!details.isEmpty()) {
			ScriptShellContext ssctx = cctx.getScriptShellContext();
			errorHandler.javacError(ssctx.getProcessDefName(), ssctx.getFromActID(), ssctx.getToActID(),
					details.toArray(new JavacErrorDetail[details.size()]));
		}
	}
}

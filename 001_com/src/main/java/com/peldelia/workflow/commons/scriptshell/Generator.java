/*
 * Writes the Java source of a final class implementing BooleanExpression, whose valueOf tests the
 * script code held in the compilation context. The static generate method creates a Generator and
 * then emits four parts in a fixed order: the package and class header, three system fields, the
 * methods, and the closing brace. Inside valueOf, each data field of the script shell context is
 * declared as a local variable that reads its value from the IDataContext parameter. This lets the
 * script code refer to those fields by name. Every part is written to the one shared Writer in
 * call order, so that order sets the layout of the file.
 */
package com.peldelia.workflow.commons.scriptshell;

import com.allavan.data.datacontext.IDataContext;
import com.peldelia.ext.data.sdo.type.EOSDataTypes;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.application.variable.IWFVariableType;
import com.peldelia.workflow.application.variable.WFVariableTypeFactory;
import com.peldelia.workflow.model.definition.RelativeDataField;
import com.peldelia.workflow.model.exp.BooleanExpression;

import java.util.ArrayList;

/**
 *         生成java文件
 */
public class Generator {

	/**
	 * Destination of all generated text; each generate method appends to it, so swapping calls in
	 * generate reorders the produced file.
	 */
	private Writer out;

	@SuppressWarnings("unchecked")
	private ArrayList methodsBuffered;

	private BeanRepository beanInfo;

	/**
	 * Supplies the target package and class names and the script shell context that holds the
	 * condition code and the data fields.
	 */
	private CompilationContext ctxt;

	private ClassInfo classInfo;

	/**
	 * @param out
	 * @param compiler
	 */
	Generator(Writer out, Compiler compiler) {
		this.out = out;
		methodsBuffered = new ArrayList();
		this.ctxt = compiler.getCompilationContext();
		classInfo = compiler.getClassInfo();
		beanInfo = classInfo.getBeanRepository();
	}

	/**
	 * @param out
	 *            the writer for generating the java file
	 * @param compiler
	 */
	public static void generate(Writer out, Compiler compiler) {
		// The order is required: the preamble opens the class brace, fields and methods must fall
		// inside it, and the postamble is the only step that closes it.
		Generator gen = new Generator(out, compiler);
		gen.generatePreamble();
		gen.generateClassFields();
		gen.generateMethods();
		gen.generatePostamble();
	}

	private void generatePreamble() {
		// The class header ends with an opening brace that stays open until generatePostamble
		// prints the final one.
		out.print("package " + ctxt.getTargetPackageName() + ";\r\n");
		out.print("public final class ");
		out.print(ctxt.getTargetClassName());
		out.print(" implements " + BooleanExpression.class.getName());
		out.println("{");
	}

	private void generateClassFields() {
		generateSystemFields();
	}

	private void generateMethods() {
		generateValueOfMethod();
		generateSourceCodeMethod();
	}

	private void generateValueOfMethod() {
		out.println("  public boolean valueOf(" + IDataContext.class.getName() + " context)"
				+ " throws Throwable{");

		/** 生成自定义属性 **/
		generateUserFields();

		// The script code is inserted verbatim as the if condition, so it must be a Java boolean
		// expression; for a primitive field amount it could read amount > 100.
		out.print("    if(");
		out.print(ctxt.getScriptShellContext().getScriptCode());
		out.println("){");
		out.println("       return true;");
		out.println("    }else{");
		out.println("       return false;");
		out.println("    }");
		// This brace closes valueOf; the three setters below are emitted as separate class members
		// after it.
		out.println("}");

		// Each setter assigns one of the fields declared by generateSystemFields, so the names
		// here must match those declarations exactly.
		out.println("public void setWFProcessInst(com.allavan.workflow.data.WFProcessInst processInst){");
		out.println("thisProcessInst = processInst;");
		out.println("}");

		out.println("public void setWFActivityInst(com.allavan.workflow.data.WFActivityInst activityInst){");
		out.println("thisActivityInst = activityInst;");
		out.println("}");

		out.println("public void setWFWorkItem(com.allavan.workflow.data.WFWorkItem workitem){");
		out.println("thisWorkItem = workitem;");
		out.println("}");
	}

	public void generateSourceCodeMethod() {
		// The generated getSource always returns null.
		out.println("public String getSource(){");
		out.println("return null;");
		out.println("}");
	}

	private void generatePostamble() {
		out.println("}");
	}

	/**
	 * Declares the process instance, activity instance and work item fields at class level; the
	 * script code inside valueOf can read them because valueOf is an instance method.
	 */
	private void generateSystemFields() {
		out.print("private com.allavan.workflow.data.WFProcessInst ");
		out.print("thisProcessInst");
		out.println(";");

		out.print("private com.allavan.workflow.data.WFActivityInst ");
		out.print("thisActivityInst");
		out.println(";");

		out.print("private com.allavan.workflow.data.WFWorkItem ");
		out.print("thisWorkItem");
		out.println(";");
	}

	/**
	 * Nothing is emitted when the data field array is null; otherwise each field is routed by its
	 * variable type's category: primitive, sdo, or anything else as an object cast.
	 */
	private void generateUserFields() {
		RelativeDataField[] dataFields = ctxt.getScriptShellContext().getDataFields();

		if (dataFields == null) {
			return;
		}

		try {
			for (int i = 0; i < dataFields.length; i++) {
				RelativeDataField dataField = dataFields[i];
				IWFVariableType type = dataField.getWfvariabletype();
				if (type.matchCategory("primitive")) {
					generatorPrimitiveField(dataField, dataField.getWfvariabletype());
				} else if (type.matchCategory("sdo")) {
					generatorSDOField(dataField);
				} else {
					generatorObjectField(dataField, type);
				}
			}
		} catch (ClassNotFoundException e) {
			// The catch sits outside the loop, so a ClassNotFoundException stops generation of the
			// fields that follow it.
			e.printStackTrace();
		}
	}

	private void generatorPrimitiveField(RelativeDataField dataField, IWFVariableType varType)
			throws ClassNotFoundException {
		String type = varType.getJavaTypeName();
		// A primitive field whose EOS alias is not a key of WFVariableTypeFactory.primitiveTypes
		// raises WFRuntimeException with that alias as its parameter.
		if (!WFVariableTypeFactory.primitiveTypes.containsKey(varType.getEOSTypeAlias())) {
			throw new WFRuntimeException(21093503,
					new Object[] { varType.getEOSTypeAlias() });
		}
		out.print(type);
		out.print(" ");
		out.print(dataField.getName());
		out.print("=");
		if (varType.getEOSTypeAlias() == null) {
			out.print("(");
			out.print(varType.getJavaTypeName());
			out.print(")");
		} else {
			// The emitted getter name comes from EOSDataTypes.name2ContextGetFunc, giving for
			// field amount and getter G the line T amount=context.G("amount"); where T is the Java
			// type name.
			out.print("context.");
			out.print(EOSDataTypes.name2ContextGetFunc(varType.getEOSTypeAlias()));
			out.print("(\"");
			out.print(dataField.getName());
			out.print("\");");
		}
		out.println("");
	}

	/**
	 * Declares a commonj.sdo.DataObject local whose name is also the key passed to
	 * context.getDataObject.
	 */
	private void generatorSDOField(RelativeDataField dataField) {
		out.print("commonj.sdo.DataObject ");
		out.print(dataField.getName());
		out.print(" = context.getDataObject(\"");
		out.print(dataField.getName());
		out.println("\");");

	}

	/**
	 * For type java.util.Date and field due this emits java.util.Date due =
	 * (java.util.Date)context.get("due"); so the stored value must be of that type at run time.
	 */
	private void generatorObjectField(RelativeDataField dataField, IWFVariableType type) {
		out.print(type.getJavaTypeName());
		out.print(" ");
		out.print(dataField.getName());
		out.print(" = (");
		out.print(type.getJavaTypeName());
		out.print(")context.get(\"");
		out.print(dataField.getName());
		out.println("\");");

	}
}

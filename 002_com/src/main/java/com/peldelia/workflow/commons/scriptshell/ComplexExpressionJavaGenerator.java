/*
 * Writes the Java source of a boolean expression class. generate emits, in order, the package and
 * a class header implementing BooleanExpression, three private instance fields, and a valueOf
 * method. valueOf declares one local per data field, read from the IDataContext, and then tests
 * the script code as an if condition. Three setters, a getSource stub and the closing brace
 * follow. generateJavaFileImmediately instead writes the script code unchanged, for scripts that
 * are already a full source file.
 */
package com.peldelia.workflow.commons.scriptshell;

import com.allavan.data.datacontext.IDataContext;
import com.peldelia.ext.data.sdo.type.EOSDataTypes;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.model.definition.RelativeDataField;
import com.peldelia.workflow.model.exp.BooleanExpression;
import com.peldelia.workflow.model.variable.IWFVariableType;
import com.peldelia.workflow.model.variable.WFVariableTypeFactory;

import java.util.ArrayList;

public class ComplexExpressionJavaGenerator {

	private Writer out;
	private ArrayList methodsBuffered;
	private BeanRepository beanInfo;
	private CompilationContext ctxt;

	private ClassInfo classInfo;


	ComplexExpressionJavaGenerator(Writer out, Compiler compiler) {

		this.out = out;
		this.methodsBuffered = new ArrayList();

		this.ctxt = compiler.getCompilationContext();
		// The compiler's ClassInfo must already exist, as Compiler.generateJava sets it before
		// constructing a generator; a null one here fails with a NullPointerException on the next
		// line.
		this.classInfo = compiler.getClassInfo();
		this.beanInfo = classInfo.getBeanRepository();
	}

	public static void generate(Writer out, Compiler compiler) {

		ComplexExpressionJavaGenerator gen = new ComplexExpressionJavaGenerator(
				out, compiler);

		gen.generatePreamble();
		gen.generateClassFields();
		gen.generateMethods();
		gen.generatePostamble();
	}
	public static void generateJavaFileImmediately(Writer out, Compiler compiler)
	{
		ComplexExpressionJavaGenerator gen = new ComplexExpressionJavaGenerator(
				out, compiler);
		gen.generateJavaFile();
	}
	private void generateJavaFile()
	{
		String sourceCode = ctxt.getScriptShellContext().getScriptCode();
		// Null or empty script code writes nothing, leaving an empty source file.
		if(sourceCode!= null && sourceCode.length()>0)
		{
			out.print(sourceCode);
		}
	}
	private void generatePreamble() {

		// Example: package p and class Expr give "package p;" ending in CRLF, then "public final
		// class Expr implements" followed by BooleanExpression's full name and "{".
		out.print("package " + ctxt.getTargetPackageName() + ";\r\n");
		out.print("public final class ");
		out.print(ctxt.getTargetClassName());
		out.print(" implements "+BooleanExpression.class.getName());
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

		out.println("  public boolean valueOf(" + 
				IDataContext.class.getName()
				+ " context) throws Throwable{");
		
		// Locals are declared inside valueOf, so the script code can refer to each data field by
		// its own name.
		generateUserFields();
		
		out.print("    if(");
		// The script text is inserted raw as the condition, so it must be a Java boolean
		// expression. For example, amount > 100 produces if(amount > 100){ return true; }else{
		// return false; }.
		out.print(ctxt.getScriptShellContext().getScriptCode());
		out.println("){");
		out.println("       return true;");
		out.println("    }else{");
		out.println("       return false;");
		out.println("    }");
		// Closes valueOf; the setters that follow fill the fields emitted by generateSystemFields.
		out.println("}");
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
		out.println("public String getSource(){");
		out.println("return null;");
		out.println("}");
	}

	private void generatePostamble() {
		out.println("}");
	}

	/**
	 * The generated setters assign thisProcessInst, thisActivityInst and thisWorkItem, so these
	 * names must match them.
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
	 * An array field is read as an array of its element type; any other field is classed as
	 * primitive, sdo or object by its variable type. No data fields means no locals.
	 */
	private void generateUserFields() {

		RelativeDataField[] dataFields = this.ctxt.getScriptShellContext().getDataFields();
		// A null array means no locals, and an empty array has the same effect.
		if(dataFields==null)
			return;
		try {
			for (int i = 0; i < dataFields.length; i++)
			{
				RelativeDataField dataField = dataFields[i];
				IWFVariableType type = dataField.getWfvariabletype();
				if (dataField.isArray()) {
					String javaType = type.matchCategory("sdo") ? "commonj.sdo.DataObject" : type.getJavaTypeName();
					// Example: an sdo array field named items yields commonj.sdo.DataObject[]
					// items = (commonj.sdo.DataObject[])context.get("items");
					out.println(javaType + "[] " + dataField.getName() + " = (" + javaType + "[])context.get(\"" + dataField.getName() + "\");");
				} else if (type.matchCategory("primitive")) {
					generatorPrimitiveField(dataField, dataField
							.getWfvariabletype());
				} else if (type.matchCategory("sdo")
						) {
					generatorSDOField(dataField);
				} else {
					generatorObjectField(dataField, type);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void generatorPrimitiveField(RelativeDataField dataField,
			IWFVariableType varType) throws ClassNotFoundException {
		
		String type = varType.getJavaTypeName();
		
		// Only aliases listed in WFVariableTypeFactory.primitiveTypes are accepted; any other
		// alias raises WFRuntimeException 21093503 carrying the alias.
		if(!WFVariableTypeFactory.primitiveTypes.containsKey(varType.getEOSTypeAlias()))
		{
			throw new WFRuntimeException(21093503,
					new Object[]{varType.getEOSTypeAlias()});
		}
		out.print(type);
		out.print(" ");
		out.print(dataField.getName());
		out.print("=");
		if(varType.getEOSTypeAlias()==null)
		{
			out.print("(");
			out.print(varType.getJavaTypeName());
			out.print(")");				
		}else
		{
			out.print("context.");
			// The getter name comes from EOSDataTypes.name2ContextGetFunc for the alias, giving a
			// line of the form type name=context.getter("name");
			out.print(EOSDataTypes.name2ContextGetFunc(varType.
								getEOSTypeAlias()));
			out.print("(\"");
			out.print(dataField.getName());
			out.print("\");");
		}
		out.println("");
	}

	private void generatorSDOField(RelativeDataField dataField) {
		// Example: a field named order gives commonj.sdo.DataObject order =
		// context.getDataObject("order");
		out.print("commonj.sdo.DataObject ");
		out.print(dataField.getName());
		out.print(" = context.getDataObject(\"");
		out.print(dataField.getName());
		out.println("\");");
	}

	private void generatorObjectField(RelativeDataField dataField, IWFVariableType type) {
		// Casts the result of context.get; for example, type java.util.Date named due gives
		// java.util.Date due = (java.util.Date)context.get("due");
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

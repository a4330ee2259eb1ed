package com.peldelia.workflow.service.persistence.sql;

import com.peldelia.workflow.service.persistence.exception.PlException;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Helper functions for convert field type definition to/from Java Object.
 *
 */
public class PlTypes
{
	/**
	 * UNDEFINED and LONGVARCHAR share the value -1, so one switch case serves both.
	 */
	public static final int UNDEFINED = -1;
		
	/**
	 * Most codes match java.sql.Types values, since setNull passes the type straight to the
	 * driver.
	 */
	public static final int ARRAY = 2003;
 
	public static final int BIG_DECIMAL = 2;
 
	public static final int BLOB = 2004;
 
	public static final int BOOLEAN = 16;
 
	public static final int BYTE = -6;
 
	public static final int CLOB = 2005;
 
	public static final int DATE = 91;
 
	public static final int DOUBLE = 8;
 
	public static final int FLOAT = 6;
 
	public static final int INTEGER = 4;
 
	public static final int LONG = -5;
   
    public static final int OBJECT = 2000;
   
    public static final int REF = 2006;
   
    public static final int SHORT = 5;
    
	public static final int STRING = 12;
	
	public static final int LONGVARCHAR = -1;
	
	public static final int TIME = 92;
	
	public static final int TIMESTAMP = 93;
	
	public static final int BINARY = -2;
	
	public static final int CHARACTER_STREAM = 9;
    /**
    * Determine the appropriate set method to use, basing the decision on the
    * type of the argument's corresponding database field and call that
    * method passing the PreparedStatement instance, the field position and the
    * argument value.
    *
    * @param   pst     PreparedStatement Database Connection statement.  This argument will
    *                  be used to call the corresponding set method.
    * @param   value   Object The object that will hold the value to be used
    *                  by the set method.
    * @param   type    int. Type of the field that the argument represents. 
    * 					It's defined in PlTypes. 
    * @param  index   int. Position of the parameter into pst.
    * @exception  PlException if the type is unknown or the value cannot be set.
     */
	public static void setParameter(PreparedStatement pst, Object value, int type, int index) throws PlException
    {
		try{
			// A null CHARACTER_STREAM is not bound as NULL; it falls to its case and is bound as a
			// single space.
			if (value == null && type != CHARACTER_STREAM)
			{
				pst.setNull(index, type);
				return;
			}

			switch (type)
			{
				case (BIG_DECIMAL):
					pst.setBigDecimal(index, (BigDecimal) value);
					break;

				case (BOOLEAN):
					pst.setBoolean(index, ((Boolean) value).booleanValue());
					break;

				case (BYTE):
					pst.setByte(index, ((Byte) value).byteValue());
					break;

				case (DOUBLE):
					// A Float is accepted for DOUBLE; any other non-Double value fails the cast
					// and becomes a PlException.
					if (value instanceof Float){
						pst.setFloat(index, ((Float) value).floatValue());
					}else{
						pst.setDouble(index, ((Double) value).doubleValue());
					}
					break;

				case (FLOAT):
					pst.setFloat(index, ((Float) value).floatValue());
					break;

				case (INTEGER):
					pst.setInt(index, ((Integer) value).intValue());
					break;

				case (LONG):
					// An Integer is accepted for LONG and bound with setInt.
					if(value instanceof Integer)
						pst.setInt(index, ((Integer) value).intValue());
					else
						pst.setLong(index, ((Long) value).longValue());
					break;

				case (SHORT):
					pst.setShort(index, ((Short) value).shortValue());
					break;

				case (STRING):
					pst.setString(index, (String) value);
					break;

				case (TIME):
					pst.setTime(index, (Time) value);
					break;

				case (TIMESTAMP):
					pst.setTimestamp(index, (Timestamp) value);
					break;

				case (DATE):
					Date date;
					if(value instanceof Date)
						date = (Date) value;
					else
						date = new Date(((java.util.Date) value).getTime());
					
					pst.setDate(index, date);
					break;
				case (REF):
					pst.setRef(index, (Ref) value);
					break;

				case (ARRAY):
					pst.setArray(index, (Array) value);
					break;
				case (BLOB):
					pst.setBlob(index, (Blob) value);
					break;
				case (CLOB):
					Clob clob = (Clob)value;
					// The CLOB length is cast to int, so only lengths up to Integer.MAX_VALUE fit.
					pst.setCharacterStream(index,clob.getCharacterStream(),(int)clob.length());
					break;
                case (LONGVARCHAR):{
                    // A value of any other type is not bound at all.
                    if(value instanceof String)
                        pst.setString(index,(String)value);
                    else if(value instanceof InputStream)
                    {
                        try{
                            // available() gives the stream length, which may be less than the full
                            // content for some streams.
                            pst.setBinaryStream(index,(InputStream)value,((InputStream)value).available());
                        }catch(IOException e){
                            e.printStackTrace();
                            throw new PlException(e);
                        }
                    }
                    else if(value instanceof char[])
                    {
                        char[] chars = (char[])value;
                        pst.setCharacterStream(index,new CharArrayReader(chars),chars.length);
                    }
                    break;
                }
                case (BINARY):
                    pst.setBytes(index,(byte[])value);
                    break;
                case (CHARACTER_STREAM):
                {
                       try{
                           if(value == null) {
                               // A single space is bound in place of null for character streams.
                               String tmpStr = " ";
                               char[] chars = new char[tmpStr.length()];
                               tmpStr.getChars(0,chars.length,chars,0);
                               pst.setCharacterStream(index, new CharArrayReader(chars), chars == null ? 0
                                       : chars.length);
                           } else {
                               CharArrayReader stream = new CharArrayReader((char[]) value);
                               int length = ((char[]) value).length;
                               pst.setCharacterStream(index, stream, length);
                           }
                        }catch(Exception ex){
                               ex.printStackTrace();
                               throw new PlException(ex);
                        }
                       break;
                }
				case (OBJECT):
					pst.setObject(index,value);
					break;

				default:{
					// An unknown type code ends in a PlException.
					throw new PlException(21080013);
				}
			}
			return;
		}
		catch (SQLException ex){throw new PlException(ex);}
		catch (Exception ex){throw new PlException(ex);}
    }
    
    /**
    * Determine the appropriate get method to use, basing the decision on the
    * type of the argument's corresponding database field and call that
    * method passing ResultSet instance, the field name and return the field value.
    *
    * @param   rs	    The ResultSet from were to get parameter value
    * @param   name	    The field name used to get the value.
    * @param   type	    int. Type of the field that the argument represents.
    * 					It's defined in PlTypes. 
    * @return           Object Value of the field passed. 
    * @exception  PlException if the type is unknown or the value cannot be read.
     */        
    public static Object getValue(ResultSet rs, String name, int type) throws PlException
    {
		try
		{
			switch (type)
			{
				case (BIG_DECIMAL):
					return rs.getBigDecimal(name);

				case (BOOLEAN):
					// Primitive getters return 0 or false for SQL NULL, so these cases never give
					// back null.
					return new Boolean(rs.getBoolean(name));

				case (BYTE):
					return new Byte(rs.getByte(name));

				case (DOUBLE):
					return new Double(rs.getDouble(name));

				case (FLOAT):
					return new Float(rs.getFloat(name));

				case (INTEGER):
					return new Integer(rs.getInt(name));

				case (LONG):
					return new Long(rs.getLong(name));

				case (SHORT):
					return new Short(rs.getShort(name));

				case (STRING):
					return rs.getString(name);

				case (TIME):
					return rs.getTime(name);

				case (TIMESTAMP):
					return rs.getTimestamp(name);

				case (DATE):
					return rs.getDate(name);
				case (REF):
					return rs.getRef(name);

				case (ARRAY):
					return rs.getArray(name);
				case (BLOB):
					return rs.getBlob(name);
				case (CLOB):
					return rs.getClob(name);
				case (BINARY):
					return rs.getBytes(name);
				case(LONGVARCHAR):
					return rs.getString(name);
				case(OBJECT):
					return rs.getObject(name);
				case(CHARACTER_STREAM):
					return rs.getCharacterStream(name);
				default:
					throw new PlException(21080014, new Object[]{new Integer(type)});
			}
		}
		catch (SQLException ex){throw new PlException(ex);}
    }

	/**
	* Determine the appropriate get method to use, based on the fieldType.
	*
	* @param   fieldType	The java.lang.Class object for this field. 
	* @return  int  Value of the constant that represents the database field type of the given class. 
	* 				It's defined in PlTypes. 
	*/
    public static int getPlType(Class fieldType){
		// Checks run in order and the first match wins; anything not matched maps to OBJECT.
		if (fieldType.equals(Array.class))
		{ 
			return (PlTypes.ARRAY);
		}
		if (fieldType.equals(BigDecimal.class))
		{ 
			return (PlTypes.BIG_DECIMAL);
		}
		
		if (fieldType.equals(Blob.class))
		{ 
			return (PlTypes.BLOB);
		}
		if (fieldType.equals(Boolean.TYPE) || fieldType.equals(Boolean.class))
		{
			return (PlTypes.BOOLEAN);
		}
		if (fieldType.equals(Byte.TYPE) || fieldType.equals(Byte.class))
		{	
			return (PlTypes.BYTE);
		}	
        
		if (fieldType.equals(char[].class))
        {   
			return CHARACTER_STREAM;
        }
		
		// java.util.Date maps to DATE, and setParameter turns it into java.sql.Date when binding.
		if (fieldType.equals(Date.class) || fieldType.equals(java.util.Date.class))
		{	
			return (PlTypes.DATE);
		}
		if (fieldType.equals(Double.TYPE) || fieldType.equals(Double.class))
		{
			return (PlTypes.DOUBLE);
		}
		if (fieldType.equals(Float.TYPE) || fieldType.equals(Float.class))
		{	
			return (PlTypes.FLOAT);
		}
			
		if (fieldType.equals(Integer.TYPE) || fieldType.equals(Integer.class))
		{
			return (PlTypes.INTEGER);
		}
		if (fieldType.equals(Long.TYPE) || fieldType.equals(Long.class))
		{
			return (PlTypes.LONG);
		}
		if (fieldType.equals(Ref.class))
		{
			return (PlTypes.REF);
		}

		if (fieldType.equals(Short.TYPE) || fieldType.equals(Short.class))
		{
			return (PlTypes.SHORT);
		}

		if (fieldType.equals(String.class))
		{
			return (PlTypes.STRING);
		}
		if (fieldType.equals(Time.class))
		{
			return (PlTypes.TIME);
		}
		if (fieldType.equals(Timestamp.class))
		{
			return (PlTypes.TIMESTAMP);
		}
        
		// Byte.class was already matched as BYTE above, so BINARY is never returned here.
		if (fieldType.equals(Byte.class))
        {   
			return (PlTypes.BINARY);
        }
        
	  	// CLOB is matched by assignability, so Clob implementation classes are included.
	  	if(Clob.class.isAssignableFrom(fieldType))
        	return CLOB;
	  
	  	return OBJECT;
    }
}

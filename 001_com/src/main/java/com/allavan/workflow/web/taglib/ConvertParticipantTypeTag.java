/*
 * Writes the display name of a participant type to the page. doStartTag resolves typeCode through
 * TagUtil and looks it up in the OM service, and doEndTag prints the stored result.
 */
package com.allavan.workflow.web.taglib;

import com.allavan.workflow.omservice.IWFOMService;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.web.taglib.base.WFHTMLBaseTag;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 *  
 * 查询参与者类型对应的有意义名称
 * 
 * 
 */
public class ConvertParticipantTypeTag extends WFHTMLBaseTag {

	private static final long serialVersionUID = 3532169153605038117L;
	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(ConvertParticipantTypeTag.class);

    /**
     * 参与类型编
     */
	private String typeCode;

	/**
	 * 获取参与类型编号
	 */
	public String getTypeCode() {
		return typeCode;
	}

	/**
	 * 设置参与者类型编号
	 */
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

    /**
     * 查询结果
     */
	private String value;
	
	
	public int doStartTag() throws JspException {
		// 初始
		initScope();
		
        initVariables();
		// With no type code the body is skipped and no lookup is made, and value keeps whatever it
		// last held.
		if (typeCode != null) {
			value = convertTypeCode2Significant();
			return EVAL_BODY_INCLUDE;
		}
        return SKIP_BODY;
	}
	
	public int doEndTag() throws JspException {
		try {
			// A write failure is only logged, and the rest of the page is evaluated either way.
			pageContext.getOut().print(value);
		} catch (IOException e) {
		    if(logger.isErrorEnabled()){
                logger.log(40000, e);
            }
            e.printStackTrace();
		}

		return EVAL_PAGE;
	}
	
	private String convertTypeCode2Significant(){
		if(typeCode == null){
			return "";
		}
		IWFOMService service = ServiceFactory.getOMService();
		ParticipantType type = service.getParticipantType(this.typeCode);
		if(type != null){
			return type.getDisplayName();
		}
		// An unknown code gives an empty string rather than null, so doEndTag prints nothing for
		// it.
		return "";
	}

    @Override
    public void initVariables() {
        try {
            typeCode = TagUtil.getStringByXpathSupport(getRootObj(), typeCode);
        } catch (JspException e) {
            if (logger.isErrorEnabled()) {
                logger.log(40000, e);
            }
            e.printStackTrace();
        }
    }
}

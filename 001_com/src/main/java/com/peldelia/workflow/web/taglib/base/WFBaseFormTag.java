/*
 * Base for tags that repeat their body once per element of results. doStartTag validates,
 * initializes, calls the subclass's encoding(), then exposes the first element. doAfterBody
 * flushes each buffered pass to the enclosing writer and advances to the next element. doEndTag
 * resets the iteration state. Each element is set in page scope under the tag's id, with its
 * position under the attribute "id". getSessionHandle and disConnect obtain and release a workflow
 * session handle through WFBizletUtil.
 */
package com.peldelia.workflow.web.taglib.base;

import com.allavan.workflow.api.helper.WFBizletUtil;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;

public abstract class WFBaseFormTag extends WFHTMLBaseTag {

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFBaseFormTag.class);
	
	protected WFSessionHandle handle = null;

	protected String formName = null;

	protected String prefix = null;

	protected List results = null;

	protected Iterator iterator = null;

	/**
	 * Number of elements taken from the iterator so far; it is incremented after each element's
	 * position is published.
	 */
	protected int lengthCount = 0;

	protected int lengthValue = 0;

	/**
	 * True once the first element has been taken, so getIndex reports 0 before iteration begins.
	 */
	protected boolean started = false;

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * A JspException from setup is logged and printed, and processing continues with results as it
	 * stands. A DataValidateException aborts the tag wrapped in a JspTagException.
	 */
	public int doStartTag() throws JspTagException {
		try {
			validate();
			initScope();
			initVariables();
			encoding();
		} catch (JspException e) {
			if(logger.isErrorEnabled()){
				logger.log(40000, e);
			}
			e.printStackTrace();
		} catch (DataValidateException e) {
			if(logger.isErrorEnabled()){
				logger.log(40000, e);
			}
			throw new JspTagException(e);
		}

		// Both a null results and an empty list skip the body; for an empty list started stays
		// false.
		if (results == null) {
			return SKIP_BODY;
		}
		iterator = results.iterator();
		if (iterator.hasNext()) {
			started = true;
			Object element = iterator.next();
			// A null element removes the id attribute instead of setting it, and the "id" position
			// is not updated, though lengthCount still advances.
			if (element == null)
				pageContext.removeAttribute(id);
			else {
				pageContext.setAttribute(id, element, PageContext.PAGE_SCOPE);
				// The position is taken before lengthCount++, so it is zero-based: the first
				// element gets 0, with lengthCount then at 1, and the second gets 1.
				pageContext.setAttribute("id", Integer.valueOf(getIndex()));
			}
			lengthCount++;
			return EVAL_BODY_BUFFERED;
		}
		return SKIP_BODY;
	}

	public int doAfterBody() {
		if (bodyContent != null) {
			try {
				// The buffered body of the pass just finished is written out, then cleared so the
				// next pass starts empty. An IOException is logged and iteration continues.
				bodyContent.writeOut(bodyContent.getEnclosingWriter());
			} catch (IOException e) {
				if(logger.isErrorEnabled()){
					logger.log(40000, e);
				}
				e.printStackTrace();
			}
			bodyContent.clearBody();
		}
		if (iterator.hasNext()) {
			Object element = iterator.next();
			if (element == null)
				pageContext.removeAttribute(id);
			else {
				pageContext.setAttribute(id, element, PageContext.PAGE_SCOPE);
				pageContext.setAttribute("id", Integer.valueOf(getIndex()));
			}
			lengthCount++;
			return EVAL_BODY_BUFFERED;
		} else {
			return SKIP_BODY;
		}
	}

	public int getIndex() {
		if (started) {
			return lengthCount;
		}
		return 0;
	}

	/**
	 * Resets started, iterator and lengthCount so a reused instance starts counting from 0;
	 * results is left as it is.
	 */
	public int doEndTag() throws JspTagException {
		started = false;
		iterator = null;
		lengthCount = 0;
		return (EVAL_PAGE);
	}

	protected abstract void encoding() throws JspException;

	protected abstract List getResults() throws JspException;

	/**
	 * If WFBizletUtil throws, the error is logged and handle keeps its previous value, which is
	 * null on a fresh instance.
	 */
	protected void getSessionHandle() {
		try {
			this.pageContext.getSession();
			handle = WFBizletUtil.getSessionHandle();
		} catch (WFServiceException e) {
			if(logger.isErrorEnabled()){
				logger.log(40000, e);
			}
			e.printStackTrace();
		}
	}

	protected void disConnect() {
		try {
			WFBizletUtil.disConnect(handle);
		} catch (WFServiceException e) {
			if(logger.isErrorEnabled()){
				logger.log(40000, e);
			}
			e.printStackTrace();
		}
	}
}

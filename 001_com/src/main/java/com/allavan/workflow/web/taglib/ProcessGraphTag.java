/*
 * Renders a workflow process diagram into the JSP page, either for one process instance with its
 * run-time data or for a process definition alone. doStartTag resolves the attributes against the
 * root object and picks the definition. It tries an instance ID first, then a process name, then a
 * definition ID, and builds an IGraphics from a ScriptGenerator scaled by the zoom factor. The
 * body is repeated while the graphics object reports another state. doEndTag writes the connection
 * script, the line text and the states, then resets every attribute through release.
 */
package com.allavan.workflow.web.taglib;

import com.allavan.workflow.api.helper.WFBizletUtil;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.web.taglib.base.WFHTMLBaseTag;
import com.peldelia.workflow.web.taglib.image.GraphicsImpl;
import com.peldelia.workflow.web.taglib.image.IGraphics;
import com.peldelia.workflow.web.taglib.image.ScriptGenerator;
import com.peldelia.workflow.web.taglib.image.State;
import com.peldelia.workflow.web.taglib.validator.AssemblyValidator;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.IValidator;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

public class ProcessGraphTag extends WFHTMLBaseTag {

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ProcessGraphTag.class);

	public static final long serialVersionUID = -812268501620008071L;

	private String processInstID = null;

	private String processName = null;

	private String processID = null;

	/**
	 * Raw zoom attribute; initVariables parses it into m_zoomQuotiety, so "0.5" draws the diagram
	 * at half size.
	 */
	private String zoomQuotiety = "1.0";//默认缩放比例为1:1

	private String titlePath = null;

	private String iconPath = null;

	/**
	 * Parsed instance ID; zero means no instance, because doStartTag only looks an instance up
	 * when this is positive.
	 */
	private long m_processInstID;

	private long m_processDefID;

	private double m_zoomQuotiety = 1.0;

	/**
	 * Stays null when no process definition was found, and doAfterBody and doEndTag then emit
	 * nothing.
	 */
	private IGraphics graphics;

	public ProcessGraphTag() {

	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getProcessID() {
		return processID;
	}

	public void setProcessID(String processDefId) {
		this.processID = processDefId;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processDefName) {
		this.processName = processDefName;
	}

	public String getProcessInstID() {
		return processInstID;
	}

	public void setProcessInstID(String processInstId) {
		this.processInstID = processInstId;
	}

	public String getTitlePath() {
		return titlePath;
	}

	public void setTitlePath(String titlePath) {
		this.titlePath = titlePath;
	}

	public String getZoomQuotiety() {
		return zoomQuotiety;
	}

	public void setZoomQuotiety(String zoomQuotiety) {
		this.zoomQuotiety = zoomQuotiety;
	}

	/**
	 * Each attribute is passed through TagUtil.getStringByXpathSupport with the root object before
	 * use. The numeric fields are parsed only from non-blank values, so a blank ID keeps 0 and a
	 * blank zoom keeps 1.0. A JspException is logged and swallowed, which leaves the remaining
	 * attributes unresolved. A non-numeric value throws NumberFormatException out of this method.
	 */
	public void initVariables() {
		try {
			setProcessInstID(TagUtil.getStringByXpathSupport(getRootObj(), getProcessInstID()));
			setProcessName(TagUtil.getStringByXpathSupport(getRootObj(), getProcessName()));
			setProcessID(TagUtil.getStringByXpathSupport(getRootObj(), getProcessID()));
			setZoomQuotiety(TagUtil.getStringByXpathSupport(getRootObj(), getZoomQuotiety()));

			setOnclick(TagUtil.getStringByXpathSupport(getRootObj(), getOnclick()));
			setOndblclick(TagUtil.getStringByXpathSupport(getRootObj(), getOndblclick()));
			setOnmouseover(TagUtil.getStringByXpathSupport(getRootObj(), getOnmouseover()));
			setOnmouseout(TagUtil.getStringByXpathSupport(getRootObj(), getOnmouseout()));

			if (StringUtil.isNotNullAndBlank(processInstID))
				m_processInstID = Long.parseLong(processInstID);
			if (StringUtil.isNotNullAndBlank(processID))
				m_processDefID = Long.parseLong(processID);
			if (StringUtil.isNotNullAndBlank(zoomQuotiety))
				m_zoomQuotiety = Double.parseDouble(zoomQuotiety);
		} catch (JspException e) {
            if (logger.isErrorEnabled()) {
            		logger.log(40000, e);
            }
			e.printStackTrace();
		}

	}

	public int doStartTag() throws JspException {
		initScope();
		initVariables();
		// Cleared on every start because release does not reset it, so a reused tag never draws
		// the previous diagram.
		graphics = null;
		DataAccessService das = ServiceFactory.getDataAccessService();
		WFProcess process = null;
		WFProcessInstInternal procInstInternal = null;
		WFProcessDefineInternal procDefInternal = null;
		// Stays 0 when the instance came from the instance pool and becomes 1 when it was read
		// through DataAccessService; transform2ProcessInstGraph receives it.
		int strategy = 0;
		try {
			// An instance ID takes precedence over a process name, and a name over a definition
			// ID; only one branch runs.
			if (m_processInstID > 0) {
			    procInstInternal = ServiceFactory.getInstancePool().findProcessInstanceByID(m_processInstID);
			    if (procInstInternal == null){
			        procInstInternal = das.findProcessInstanceByID(m_processInstID, 1);
			        strategy = 1;
			    }
				if (procInstInternal != null) {
					process = ServiceFactory.getDefCatcheService().getProcessDefine(procInstInternal.getProcessDefID());
					// The instance's own definition replaces any processID attribute, so the graph
					// always matches the instance.
					m_processDefID = procInstInternal.getProcessDefID();
				}
			} else if (StringUtil.isNotNullAndBlank(processName)) {
            	procDefInternal = das.findLastProcessDefineByName(processName);
				// A name lookup counts only when it yields a positive definition ID.
				if (procDefInternal != null && procDefInternal.getProcessDefID() > 0) {
					m_processDefID = procDefInternal.getProcessDefID();
					process = ServiceFactory.getDefCatcheService().getProcessDefine(m_processDefID);
				}
			}else if (m_processDefID > 0) {
				process = ServiceFactory.getDefCatcheService().getProcessDefine(m_processDefID);
			}
		} catch (Exception e) {
            if (logger.isErrorEnabled()) {
            		logger.log(40000, e);
            }
			e.printStackTrace();
			throw new JspException(e);
		}

		// With no definition, graphics stays null; the body is still included once and the end tag
		// writes nothing.
		if (process != null) {
			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
			WFSessionHandle session = null;
			ScriptGenerator scriptgenor = null;
			try {
				// The session is opened only to build the graphics object and is disconnected in
				// finally, even when building fails; a failed disconnect is logged, not rethrown.
				session = WFBizletUtil.getSessionHandle();
				//构造一个graphics对象
				scriptgenor = new ScriptGenerator(0, 0, 1, m_zoomQuotiety, request.getContextPath());
				graphics = new GraphicsImpl(m_processDefID, process, scriptgenor, this, session);
			} catch (Exception e) {
			    if (logger.isErrorEnabled()) {
			    		logger.log(40000, e);
			    }
				throw new JspException(e);
			} finally {
				if (session != null) {
					try {
						WFBizletUtil.disConnect(session);
					} catch (WFServiceException e) {
	                    if (logger.isErrorEnabled()) {
                            logger.log(40000, e);
	                    }
						e.printStackTrace();
					}
				}
			}
			// Only instance views set the instance image path and overlay run-time data using the
			// lookup strategy; definition views skip this step.
			if (procInstInternal != null) {
				try {
					scriptgenor.setImagePath(request.getContextPath() + "/" + WFConfigurationHelper.retrieveWFConfiguration().getProcessInstGraphImagePath());
					graphics.transform2ProcessInstGraph(procInstInternal.getProcessInstID(), strategy);
				} catch (Exception e) {
				    if (logger.isErrorEnabled()) {
				    		logger.log(40000, e);
				    }
					e.printStackTrace();
					throw new JspException(e);
				}
			}
		}
		// The body is always evaluated at least once; doAfterBody decides whether to repeat it.
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Repeats the body once per further state while graphics is non-null and reports another
	 * state.
	 */
	public int doAfterBody() throws JspException {
		if (getGraphics() != null && getGraphics().hasNextState())
			return EVAL_BODY_AGAIN;
		else
			return SKIP_BODY;
	}

	/**
	 * Output order matters: the connections are written inside a script element, while their line
	 * text goes to a separate buffer that is appended after the script is closed, and the states
	 * come last. A write failure is logged and the page continues. release runs on both paths
	 * before returning.
	 */
	public int doEndTag() throws JspException {
		if (graphics == null) {
			release();
			return EVAL_PAGE;
		}
		StringBuffer out = new StringBuffer();
		out.append("<script language=\"javascript\">\r\n");
		StringBuffer lineText = new StringBuffer();
		graphics.drawConnections(out, lineText);
		out.append("</script>\r\n");
		out.append(lineText);
		graphics.drawStates(out);
		try {
			pageContext.getOut().print(out);
		} catch (IOException ioe) {
            if (logger.isErrorEnabled()) {
            		logger.log(40000, ioe);
            }
			ioe.printStackTrace();
		}
		release();
		return EVAL_PAGE;
	}

	public IGraphics getGraphics() {
		return graphics;
	}

	/**
	 * Validation failures are logged and swallowed, not thrown.
	 */
	public void validate() {
		IValidator validator = AssemblyValidator.getInstance();
		try {
			validator.validate(this, serialVersionUID);
		} catch (DataValidateException e) {
		    if (logger.isErrorEnabled()) {
		    		logger.log(40000, e);
		    }
			e.printStackTrace();
		}
	}

	/**
	 * Builds the icon path from iconPath and the state type, adding "/" only when it is missing,
	 * so "icons" and type "start" give "icons/start". The result is resolved through TagUtil. A
	 * blank iconPath leaves the state's image unchanged.
	 */
	public void assembleActivityIcon(State state) throws JspException {
		if (StringUtil.isNotNullAndBlank(getIconPath())) {
			if (getIconPath().endsWith("/"))
				state.setImgSrc(TagUtil.getStringByXpathSupport(getRootObj(), getIconPath() + state.getType()));
			else
				state.setImgSrc(TagUtil.getStringByXpathSupport(getRootObj(), getIconPath() + "/" + state.getType()));
		}
	}

	/**
	 * Same joining rule as the icon, but keyed by the state ID: "titles/" and ID "a1" give
	 * "titles/a1", resolved into the state's name.
	 */
	public void assembleActivityTitle(State state) throws JspException {
		if (StringUtil.isNotNullAndBlank(getTitlePath())) {
			if (getTitlePath().endsWith("/"))
				state.setName(TagUtil.getStringByXpathSupport(getRootObj(), getTitlePath() + state.getID()));
			else
				state.setName(TagUtil.getStringByXpathSupport(getRootObj(), getTitlePath() + "/" + state.getID()));
		}
	}

	/**
	 * Builds the mouse event attributes of an activity state.
	 *
	 * @param tag
	 * @param state
	 */
	public void assembleMouseEvents(WFHTMLBaseTag tag, State state) {
		// Collects up to four event attributes into one string stored on the state. Each attribute
		// value is taken from the passed tag. Which event gets written depends on this tag's own
		// click and double-click values and on the passed tag's values.
		StringBuffer mouseEvents = new StringBuffer();
		if (StringUtil.isNotNullAndBlank(getOnclick())) {
			prepareAttribute(mouseEvents, "onClick", tag.getOnclick());
		} else if (StringUtil.isNotNullAndBlank(tag.getOnclick())) {
			prepareAttribute(mouseEvents, "onClick", tag.getOnclick());
		}
		if (StringUtil.isNotNullAndBlank(getOndblclick())) {
			prepareAttribute(mouseEvents, "onDblclick", tag.getOndblclick());
		} else if (StringUtil.isNotNullAndBlank(tag.getOnclick())) {
			prepareAttribute(mouseEvents, "onDblclick", tag.getOndblclick());
		}
		if (StringUtil.isNotNullAndBlank(tag.getOnmouseover())) {
			prepareAttribute(mouseEvents, "onMouseOver", tag.getOnmouseover());
		} else if (StringUtil.isNotNullAndBlank(tag.getOnclick())) {
			prepareAttribute(mouseEvents, "onMouseOver", tag.getOnmouseover());
		}
		if (StringUtil.isNotNullAndBlank(tag.getOnmouseout())) {
			prepareAttribute(mouseEvents, "onMouseOut", tag.getOnmouseout());
		} else if (StringUtil.isNotNullAndBlank(tag.getOnclick())) {
			prepareAttribute(mouseEvents, "onMouseOut", tag.getOnmouseout());
		}
		state.setMouseEvents(mouseEvents.toString());
	}

	/**
	 * Restores every attribute and parsed value to its default so a pooled tag instance carries
	 * nothing into its next use.
	 */
	public void release() {
		super.release();
		processInstID = null;

		processName = null;

		processID = null;

		zoomQuotiety = "1.0";

		titlePath = null;

		iconPath = null;

		m_processInstID = 0;

		m_processDefID = 0;

		m_zoomQuotiety = 1.0;

	}
}

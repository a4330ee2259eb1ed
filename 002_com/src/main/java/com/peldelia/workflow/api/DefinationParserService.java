package com.peldelia.workflow.api;

import com.peldelia.workflow.model.WFDefinitionException;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Parses, validates and serialises process definitions between XML (string or DOM) and WFProcess
 * objects.
 */
public interface DefinationParserService {
    /**
     * 验证流程定义正确性
     * @param str 流程定义的xml字符串
     * @param list 错误列表
     * @return true 表示没有错误
     */
    public boolean validateDefinition(String str, List list);

    /**
     * 验证流程定义正确性
     * @param doc 流程定义的xml文件Document对象
     * @param list 错误列表
     * @return true 表示没有错误
     */
    public boolean validateDefinition(Document doc, List list);

    /**
     * 使用java代码构造的流程定义,必须经过的验证
     * @param wfProcess 工作流定义对象
     * @param list 错误列表
     */
    public void validateProcessObject(WFProcess wfProcess, List list);
    
    /**
     * 将解析完成的流程定义对象返回
     * @param doc 流程定义的xml文件Document对象
     * @return WFProcess 解析完成的流程定义对对象
     * @throws WFDefinitionException
     */
    public WFProcess parseDefinition(Document doc) throws WFDefinitionException;

    /**
     * 将解析完成的流程定义对象返回
     * @param str 流程定义的xml字符串
     * @return WFProcess 解析完成的流程定义对对象
     * @throws WFDefinitionException
     */
    public WFProcess parseDefinition(String str) throws WFDefinitionException;

    /**
     * 向外提供一个对象到xml的转化服务 即: 工作流的序列化
     *
     * @param wfProcess
     * @return
     */
    public String parseWFProcessToXMLString(WFProcess wfProcess) throws WFDefinitionException ;



    /**
     * 从一个符合流程定义规范的活动定义Element中解析出全部定义信息
     * @param proc 当前活动所在的流程
     * @param node 活动定义节点的Element对象
     * @throws WFDefinitionException
     */
    public Activity parserActivityDefinition(WFProcess proc, Element node)throws WFDefinitionException ;

    /**
     * 由一个符合规范的活动对象,转到一个符合流程定义规范的活动定义的XML串。
     *
     * @param activity
     * @return
     */
    public String parseActivityToXMLString(Activity activity);

}

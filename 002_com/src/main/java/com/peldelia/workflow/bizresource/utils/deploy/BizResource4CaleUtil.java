/*
 * Converts a calendar held as a BizResource4Cale, with its list of BizResource4CaleDetail entries,
 * to and from XML and to and from the entities WFBizCalendarInfo and WFBizCalendarDetail. All XML
 * work goes through one shared XStream in a nested holder. Entity conversion copies fields one by
 * one, pairing each tbN/teN with periodNBegin/periodNEnd for N from 1 to 4. When converting to
 * entities, the calendar UUID is taken from the parent object and written onto every detail
 * entity.
 */
package com.peldelia.workflow.bizresource.utils.deploy;

import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4Cale;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4CaleDetail;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalendarDetail;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalendarInfo;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.Annotations;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户对象、平台数据模型转换工具类
 * 
 */
public class BizResource4CaleUtil
{
	
	/**
	 * 初始化XML
	 * @param xml 
	 * @return
	 */
	public static BizResource4Cale createBizResource4Cale(String xml)
	{
		BizResource4Cale bizRes = BizResource4CaleXStreamHolder.INSTANCE.convert2BizResource4Cale(xml);

		return bizRes;
	}
	
	/**
	 * 转换BizResource4Cale为XML形式
	 * @param bizRes
	 * @return
	 */
	public static String convert2String(BizResource4Cale bizRes)
	{
		return BizResource4CaleXStreamHolder.INSTANCE.convert2XMLString(bizRes);
	}
	
	/**
	 * 对BizResource4Cale进行复制
	 * @param bizRes
	 * @return
	 */
	public static BizResource4Cale clone(BizResource4Cale bizRes)
	{
		// Copies by serializing to XML and parsing it back, so the result is a new object graph
		// rebuilt from the XML text.
		String xml = BizResource4CaleXStreamHolder.INSTANCE.convert2XMLString(bizRes);
		return BizResource4CaleXStreamHolder.INSTANCE.convert2BizResource4Cale(xml);
	}
	
	/**
	 * 将BizResource4Cale转换为WFBizCalendarInfo
	 * @param bizRes
	 * @return
	 */
	public static WFBizCalendarInfo convert2WFBizCalendarInfo(BizResource4Cale bizRes)
	{
		WFBizCalendarInfo info = new WFBizCalendarInfo();
		info.setCalendarUUID(bizRes.getCaleUUID());
		info.setCalendarName(bizRes.getCaleName());
		info.setPeriod1Begin(bizRes.getTb1());
		info.setPeriod1End(bizRes.getTe1());
		info.setPeriod2Begin(bizRes.getTb2());
		info.setPeriod2End(bizRes.getTe2());
		info.setPeriod3Begin(bizRes.getTb3());
		info.setPeriod3End(bizRes.getTe3());
		info.setPeriod4Begin(bizRes.getTb4());
		info.setPeriod4End(bizRes.getTe4());
		info.setRemark(bizRes.getCaleRemark());
		info.setIsdefault(bizRes.getDefaultType());
		return info;
	}
	
	/**
	 * 将BizResource4Cale转换为WFBizCalendarDetail对象集合
	 * @param bizRes
	 * @return
	 */
	public static List<WFBizCalendarDetail> convert2WFBizCalendarDetailLs(BizResource4Cale bizRes)
	{
		List<WFBizCalendarDetail> result = new ArrayList<WFBizCalendarDetail>();
		// The detail list is raw. Each element is cast to BizResource4CaleDetail, so any other
		// element type fails with ClassCastException, and a null list fails with
		// NullPointerException when the loop starts.
		List details = bizRes.getCaleDetails();
		for(Object o : details)
		{
			result.add(convert2WFBizCalendarDetail((BizResource4CaleDetail) o, bizRes.getCaleUUID()));
		}
		return result;
	}
	
	private static WFBizCalendarDetail convert2WFBizCalendarDetail(BizResource4CaleDetail detail, String calendarUUID)
	{
		WFBizCalendarDetail info = new WFBizCalendarDetail();
		// The calendar UUID comes from the parent object, not from the detail, and the remark is
		// always set to an empty string.
		info.setCalendarUUID(calendarUUID);
		info.setCaldate(detail.getDateTime());
		info.setCaldatetype(detail.getDateTimeType());
		info.setPeriod1Begin(detail.getTb1());
		info.setPeriod1End(detail.getTe1());
		info.setPeriod2Begin(detail.getTb2());
		info.setPeriod2End(detail.getTe2());
		info.setPeriod3Begin(detail.getTb3());
		info.setPeriod3End(detail.getTe3());
		info.setPeriod4Begin(detail.getTb4());
		info.setPeriod4End(detail.getTe4());
		info.setRemark("");
		return info;
	}
	
	/**
	 * 将数据库对应的实体对象组装成用户对象
	 * @param po
	 * @return
	 */
	public static BizResource4Cale convert2UserObject(WFBizCalendarInfo po, List details)
	{
		BizResource4Cale info = new BizResource4Cale();
		info.setCaleUUID(po.getCalendarUUID());
		info.setCaleName(po.getCalendarName());
		info.setCaleRemark(po.getRemark());
		info.setDefaultType(po.getIsdefault());
		info.setTb1(po.getPeriod1Begin());
		info.setTe1(po.getPeriod1End());
		info.setTb2(po.getPeriod2Begin());
		info.setTe2(po.getPeriod2End());
		info.setTb3(po.getPeriod3Begin());
		info.setTe3(po.getPeriod3End());
		info.setTb4(po.getPeriod4Begin());
		info.setTe4(po.getPeriod4End());
		
		//组装日历具体信息对象
		info.setCaleDetails(convert2UserObject(details));
		
		return info;
	}
	
	private static List<BizResource4CaleDetail> convert2UserObject(List<WFBizCalendarDetail> details)
	{
		List<BizResource4CaleDetail> result = new ArrayList<BizResource4CaleDetail>();
		// A null list throws NullPointerException here, and an element of another type fails with
		// ClassCastException.
		for(WFBizCalendarDetail o : details)
		{
			result.add(convert2UserObject(o));
		}
		return result;
	}
	
	/**
	 * 将数据库对应的实体对象组装成用户对象
	 * @param detail
	 * @return
	 */
	public static BizResource4CaleDetail convert2UserObject(WFBizCalendarDetail detail)
	{
		// Reverse of convert2WFBizCalendarDetail: copies only the date, the date type and the four
		// begin/end pairs.
		BizResource4CaleDetail info = new BizResource4CaleDetail();
		info.setDateTime(detail.getCaldate());
		info.setDateTimeType(detail.getCaldatetype());
		info.setTb1(detail.getPeriod1Begin());
		info.setTe1(detail.getPeriod1End());
		info.setTb2(detail.getPeriod2Begin());
		info.setTe2(detail.getPeriod2End());
		info.setTb3(detail.getPeriod3Begin());
		info.setTe3(detail.getPeriod3End());
		info.setTb4(detail.getPeriod4Begin());
		info.setTe4(detail.getPeriod4End());
		
		return info;
	}
	
	/**
	 * 使用XStream作为对象和XML之间的转换工具
	 *
	 */
	private static class BizResource4CaleXStreamHolder {
        /**
         * Created when the holder class is first used, so every conversion in this utility shares
         * this one XStream instance.
         */
        private static BizResource4CaleXStreamHolder INSTANCE = new BizResource4CaleXStreamHolder();

        private XStream xstream = null;

        private BizResource4CaleXStreamHolder() {
            this.xstream = new XStream(new DomDriver());

            // Registers the aliases declared by annotations on both model classes, so the XML
            // element names map to them when reading and writing.
            Annotations.configureAliases(this.xstream, new Class[] { BizResource4Cale.class });
            Annotations.configureAliases(this.xstream, new Class[] { BizResource4CaleDetail.class });

        }

        public BizResource4Cale convert2BizResource4Cale(String xml) {
            return (BizResource4Cale) this.xstream.fromXML(xml);
        }
        
        public String convert2XMLString(BizResource4Cale bizRes) {
        	// A null object serializes to an empty string and never reaches XStream.
        	if(bizRes == null)
        		return "";
        	else
        		return this.xstream.toXML(bizRes);
        }

    }
	
}

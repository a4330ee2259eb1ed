/*
 * Produces a new key by asking SequenceGenerator for the next value of a sequence named after the
 * table and the key column. Key attributes are scanned in order and the first whose column key
 * type is 1 is used; if none qualifies, null is returned.
 */
package com.peldelia.workflow.service.persistence.id;

import com.allavan.das.entity.SequenceGenerator;
import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.map.AttributeMap;
import com.peldelia.workflow.service.persistence.map.ClassMap;

import java.util.Properties;

/**
 * EOS平台的序列号生成器
 */
public class EOSIdGenerator implements IdGenerator {

    /**
     * @see com.peldelia.workflow.service.persistence.id.IdGenerator#getNewId(com.peldelia.workflow.service.persistence.map.ClassMap)
     */
    public Object getNewId(ClassMap classMap) throws PlException {
        for (int i = 0; i < classMap.getKeySize(); i++) {
            AttributeMap keyAttribute = classMap.getKeyAttributeMap(i);
            if (keyAttribute.getColumnMap().getKeyType() == 1) {
                try {
                    // Table T_ORDER with column ID gives "T_ORDER.ID". Any failure is wrapped in
                    // PlException.
                    return SequenceGenerator.getNextSequence(classMap.getTableName() + "." + keyAttribute.getColumnMap().getName());
                } catch (Exception e) {
                    throw new PlException(e);
                }
            }

        }
        return null;
    }

    /**
     * @see com.peldelia.workflow.service.persistence.id.IdGenerator#init(java.util.Properties)
     */
    public void init(Properties parameters) throws PlException {
    }

}

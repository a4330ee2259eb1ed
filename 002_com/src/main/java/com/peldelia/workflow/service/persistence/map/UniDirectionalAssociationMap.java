package com.peldelia.workflow.service.persistence.map;

import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.persistence.PersistenceManager;
import com.peldelia.workflow.service.persistence.criteria.EqualToCriteria;
import com.peldelia.workflow.service.persistence.criteria.OrderEntry;
import com.peldelia.workflow.service.persistence.criteria.RetrieveCriteria;
import com.peldelia.workflow.service.persistence.exception.PlException;

import java.util.ArrayList;
import java.util.List;

/**
 * An association from an object to one (cardinality 0) or many (cardinality 1) objects of
 * another mapped class, held in the target attribute. Each entry pairs an attribute of the owner
 * (from) with the attribute of the associated class (to) that must equal it.
 */
public class UniDirectionalAssociationMap {

	public static final int ONE_TO_ONE = 0;

	public static final int ONE_TO_MANY = 1;

	private AttributeMap target;

	private ClassMap forClass;

	/**
	 * The constructor always replaces this default.
	 */
	private int cardinality = ONE_TO_ONE;

	private boolean inverse;

	private boolean deleteAutomatic;

	private boolean saveAutomatic;

	private boolean retrieveAutomatic;

	/**
	 * Holds only UDAMapEntry objects, since addEntry is the only way in. Their order pairs each
	 * condition with its parameter.
	 */
	private List entries = new ArrayList();

	/**
	 * Null until set; getCriteria takes its own order array and does not read this field.
	 */
	private OrderEntry[] orderAttributes;

	public UniDirectionalAssociationMap(AttributeMap target, ClassMap forClass, int cardinality, boolean inverse) {
		this.target = target;
		this.forClass = forClass;
		this.cardinality = cardinality;
		this.inverse = inverse;
	}

	public void addEntry(UDAMapEntry entry) {
		entries.add(entry);
	}

	public int getSize() {
		return entries.size();
	}

	public UDAMapEntry getEntry(int index) {
		return (UDAMapEntry) entries.get(index);
	}

	public AttributeMap getTarget() {
		return target;
	}

	public ClassMap getForClass() {
		return forClass;
	}

	public int getCardinality() {
		return cardinality;
	}

	public boolean isInverse() {
		return inverse;
	}

	public boolean isDeleteAutomatic() {
		return deleteAutomatic;
	}

	public void setDeleteAutomatic(boolean deleteAutomatic) {
		this.deleteAutomatic = deleteAutomatic;
	}

	public boolean isSaveAutomatic() {
		return saveAutomatic;
	}

	public void setSaveAutomatic(boolean saveAutomatic) {
		this.saveAutomatic = saveAutomatic;
	}

	public boolean isRetrieveAutomatic() {
		return retrieveAutomatic;
	}

	public void setRetrieveAutomatic(boolean retrieveAutomatic) {
		this.retrieveAutomatic = retrieveAutomatic;
	}

	public OrderEntry[] getOrderAttributes() {
		return orderAttributes;
	}

	public void setOrderAttributes(OrderEntry[] orderAttributes) {
		this.orderAttributes = orderAttributes;
	}

	/**
	 * Query for the associated objects: each "to" attribute equal to a parameter, in entry
	 * order (see getCriteriaParameters).
	 */
	public RetrieveCriteria getCriteria(OrderEntry[] order, PersistenceManager manager) {
		// With no entries no condition is added, and getCriteriaParameters returns an empty list.
		RetrieveCriteria criteria = new RetrieveCriteria(forClass, manager);
		for (int i = 0; i < entries.size(); i++) {
			// The i-th condition here matches the i-th value from getCriteriaParameters. For
			// example, two entries give two equality conditions joined by AND, filled from the
			// owner's first and second "from" values. Both loops must keep the same order.
			criteria.getWhereCondition().addAndCriteria(new EqualToCriteria(forClass, getEntry(i).getTo()));
		}
		// A null order adds no ordering.
		for (int i = 0; order != null && i < order.length; i++) {
			criteria.addOrderAttribute(order[i]);
		}
		return criteria;
	}

	/**
	 * The owner's "from" values, in entry order.
	 */
	public List getCriteriaParameters(PersistentObject object) throws PlException {
		List parameters = new ArrayList();
		for (int i = 0; i < entries.size(); i++) {
			parameters.add(getEntry(i).getFrom().getValue(object));
		}
		return parameters;
	}
}

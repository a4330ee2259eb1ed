package com.peldelia.workflow.model.definition;

import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.model.exp.IParticipantRuleResolver;
import java.io.Serializable;

/**
 * Participants given by a participant rule: the rule resource and, once compiled, its resolver.
 */
public class ParticipantRule implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept through serialization, so a deserialized rule still knows which resource to compile.
	 */
	private BizResource participantRuleResource;
	/** Compiled on first use; not kept when the definition is serialized. */
	private transient IParticipantRuleResolver participantRuleResolver;

	public BizResource getParticipantRuleResource() {
		return participantRuleResource;
	}

	public void setParticipantRuleResource(BizResource participantRuleResource) {
		this.participantRuleResource = participantRuleResource;
	}

	/**
	 * Null until set, and null on a deserialized copy because the field is transient.
	 */
	public IParticipantRuleResolver getParticipantRuleResolver() {
		return participantRuleResolver;
	}

	public void setParticipantRuleResolver(IParticipantRuleResolver participantRuleResolver) {
		this.participantRuleResolver = participantRuleResolver;
	}
}

/*
 * Declares an empty public configuration class with no fields or methods.
 */
package com.peldelia.workflow.api.config;

public class WFConfig {
}

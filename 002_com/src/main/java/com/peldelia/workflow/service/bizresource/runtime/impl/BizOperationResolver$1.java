/*
 * An empty package-private class declaring no fields or methods.
 */
package com.peldelia.workflow.service.bizresource.runtime.impl;

class BizOperationResolver$1 {}

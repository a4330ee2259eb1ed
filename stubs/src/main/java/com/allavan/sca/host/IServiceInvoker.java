/* Stand-in for the hosting application platform: a service component, whose operations are called by name (the service invoker of its SCA host). */
package com.allavan.sca.host;

public interface IServiceInvoker extends com.peldelia.ext.sca.host.IServiceInvoker {
}

/*
 * Config model with three String properties for the logger directory, destination and level. Each
 * getter returns what its setter last stored, and null until it is set.
 */
package com.peldelia.report.client.core.mbean;

import com.allavan.common.config.mbean.IConfigModel;

public class LogConfigModel implements IConfigModel {
    private String loggerDir;
    private String destination;
    private String level;

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLoggerDir() {
        return loggerDir;
    }

    public void setLoggerDir(String loggerDir) {
        this.loggerDir = loggerDir;
    }
}

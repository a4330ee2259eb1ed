/*
 * Accepts only files whose absolute path ends in ".workflow", matched case-sensitively; the
 * deployer's scan applies it to files, never directories.
 */
package com.peldelia.workflow.engine.definition.listener.deployee;

import java.io.File;
import java.io.FileFilter;

public class WorkflowResourceFilter implements FileFilter {

    public boolean accept(File pathname) {
        String filename = pathname.getAbsolutePath();
        if (filename.endsWith(".workflow")) {
            return true;
        }
        return false;
    }
}

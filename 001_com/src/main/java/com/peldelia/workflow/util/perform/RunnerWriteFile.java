/*
 * Disk write workload: initialize creates a 10 MiB file for this instance, each execute rewrites
 * all 10240 blocks of 1024 bytes, and destroy deletes the file.
 */
package com.peldelia.workflow.util.perform;

import java.io.File;
import java.io.FileOutputStream;

public class RunnerWriteFile implements Runner {
  static int index=0;
  String fileName;
  byte[] buffer=new byte[1024];
  public void initialize() {
    fileName=System.getProperty("PERFORM_FILE_NAME");
    if(fileName==null) fileName="c:/performtest.perform";
    // The suffix comes from a static counter, so threads do not share a file.
    fileName=fileName+"."+(index++);
    File f=new File(fileName);
    if(f.exists()){
      f.delete();
    }
    try {
      FileOutputStream out=new FileOutputStream(fileName);
      for(int i=0;i<10240;i++){
        out.write(buffer);
      }
      out.close();
    }catch(Exception e){
      throw new RuntimeException(e);
    }
    
  }

  public void execute() {
    try {
      // Opening without append truncates the file, so every call writes the full 10,485,760 bytes
      // again.
      FileOutputStream out=new FileOutputStream(fileName);
      for(int i=0;i<10240;i++){
        out.write(buffer);
      }
      out.close();
    }catch(Exception e){
      throw new RuntimeException(e);
    }
  }

  public void destroy() {
    File f=new File(fileName);
    if(f.exists()){
      f.delete();
    }
  }
}

/*
 * Disk read workload: initialize writes a 10 MiB file of zero bytes (10240 writes of a 1024-byte
 * buffer), each execute reads it back in 1024-byte reads, and destroy deletes it.
 */
package com.peldelia.workflow.util.perform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class RunnerReadFile implements Runner {
  static int index=0;
  String fileName;
  byte[] buffer=new byte[1024];
  public void initialize() {
    fileName=System.getProperty("PERFORM_FILE_NAME");
    if(fileName==null) fileName="c:/performtest.perform";
    // The static counter gives each instance its own file suffix, e.g. .0 for the first and .1 for
    // the next.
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
      FileInputStream in=new FileInputStream(fileName);
      for(int i=0;i<10240;i++){
        in.read(buffer);
      }
      in.close();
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
